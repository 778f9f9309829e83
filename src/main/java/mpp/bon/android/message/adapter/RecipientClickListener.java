/*
 * Handles a tap on a recipient row. It caches the chosen user, puts the user and its id as extras
 * on the activity's launching intent, returns that intent with RESULT_OK and finishes the
 * activity.
 */
package mpp.bon.android.message.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import chat.android.BON;
import chat.android.R;
import app.android.json.JSONUserItem;

class RecipientClickListener implements View.OnClickListener {

    final RecipientAdapter owner;
    final JSONUserItem item;

    RecipientClickListener(final RecipientAdapter owner, final JSONUserItem item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        v.setSelected(true);
        BON.getRecipientCacheHelper().cacheUser(item);

        // Reusing getIntent means the result carries the original launch extras along with the
        // chosen user.
        Intent intent = owner.activity.getIntent();
        intent.putExtra(BON.getResString(R.string.bundle_userItem), item);
        intent.putExtra(BON.getResString(R.string.bundle_userId), item.getId());
        owner.activity.setResult(Activity.RESULT_OK, intent);
        owner.activity.finish();
    }

}
