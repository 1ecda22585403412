// Stand-in for the host app's business conversion steps.
package com.dalnera.business.controller.datamodel;

public enum ConversionStep {
    PAGES_LOADER,
    PAGE_SELECTION
}
