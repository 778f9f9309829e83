/*
 * Dialog button handler that calls retryTask(true) on the SearchPageFragment$PageSearchMore owner
 * it was created for, whatever button index it gets.
 */
package mpp.bon.android.page;

import android.content.DialogInterface;

class RetryLoadMoreListener implements DialogInterface.OnClickListener {
    final SearchPageFragment$PageSearchMore owner;
            
    RetryLoadMoreListener(SearchPageFragment$PageSearchMore owner) {
        this.owner = owner;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.owner.retryTask(true);
       
    }
}
