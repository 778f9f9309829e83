/*
 * Dialog button handler that reaches through its SearchPageFragment$PageSearchMore owner to the
 * owner's fragment and calls resetSearch() on it.
 */
package mpp.bon.android.page;

import android.content.DialogInterface;

class SearchMoreCloseListener implements DialogInterface.OnClickListener {
    final SearchPageFragment$PageSearchMore owner;
    SearchMoreCloseListener(SearchPageFragment$PageSearchMore owner) {
        this.owner = owner;
    }
    
        @Override
        public void onClick(DialogInterface dialog, int which) {
            this.owner.fragment.resetSearch();
        }
    };
