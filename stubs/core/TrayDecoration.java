// Stand-in for the host app's base of tray decorations: a RecyclerView item decoration.
package core;

import androidx.recyclerview.widget.RecyclerView;

public class TrayDecoration extends RecyclerView.ItemDecoration {
}
