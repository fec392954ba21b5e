// Stand-in for wasabeef's SlideInLeftAnimator: items slide in from and out to the left.
package jp.wasabeef.recyclerview.animators;

public class SlideInLeftAnimator extends SlideAnimator {
    public SlideInLeftAnimator() {
        super(-1);
    }
}
