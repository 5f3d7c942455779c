// Stand-in for TwinklingRefreshLayout's footer.LoadingView (library not served here): the load-more footer, a
// spinning ProgressBar. Written from this app's callers only.
package com.lcodecore.tkrefreshlayout.footer;

import android.content.Context;
import android.widget.ProgressBar;

public class LoadingView extends ProgressBar {

    public LoadingView(Context context) {
        super(context);
        setIndeterminate(true);
    }
}
