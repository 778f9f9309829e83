/*
 * Forwards the clicked view to doInviteEvent on the host's context. That context is cast to
 * EventActivity, so any other context type throws ClassCastException.
 */
package mpp.bon.android.event.adapter;

import android.view.View;

import mpp.bon.android.event.EventActivity;

class InviteClickListener implements View.OnClickListener{
    final EventPlainAdapter host;
    InviteClickListener(EventPlainAdapter host){
        this.host=host;
    }
    @Override
    public void onClick(View v){
        ((EventActivity)host.getContext()).doInviteEvent(v);
    }
    @Override
    protected Object clone() throws CloneNotSupportedException{
        return super.clone();
    }
}
