// Stand-in for the host app's media model: only passed along.
package core;

public final class ReelMedia {
}
