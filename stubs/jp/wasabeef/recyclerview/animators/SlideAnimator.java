// Shared base of the stand-ins for wasabeef's SlideIn*Animator: added items slide in from one
// side, removed items slide out to it; moves and changes are DefaultItemAnimator's.
package jp.wasabeef.recyclerview.animators;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.View;

abstract class SlideAnimator extends DefaultItemAnimator {
    private final int side;

    SlideAnimator(int side) {
        this.side = side;
    }

    @Override
    public boolean animateAdd(RecyclerView.ViewHolder holder) {
        slide(holder, side, 0, getAddDuration(), true);
        // Unlike the library, which queues the slide and returns true, this stub starts it at once
        // and returns false, so RecyclerView requests no runPendingAnimations call.
        return false;
    }

    @Override
    public boolean animateRemove(RecyclerView.ViewHolder holder) {
        slide(holder, 0, side, getRemoveDuration(), false);
        return false;
    }

    private void slide(final RecyclerView.ViewHolder holder, int from, int to, long duration,
                       final boolean add) {
        final View view = holder.itemView;
        int width = view.getRootView().getWidth();
        view.animate().cancel();
        view.setTranslationX(from * width);
        if (add) dispatchAddStarting(holder); else dispatchRemoveStarting(holder);
        view.animate().translationX(to * width).setDuration(duration)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        view.animate().setListener(null);
                        view.setTranslationX(0);
                        if (add) dispatchAddFinished(holder); else dispatchRemoveFinished(holder);
                    }
                }).start();
    }
}
