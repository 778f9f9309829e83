/*
 * Implemented by contexts that report their current PageType; YourPageRefreshRunnable reads it.
 */
package mpp.bon.android.page.search;

import mpp.bon.android.page.PageType;

public interface PageTypeProvider {
    public PageType getPageType();
}
