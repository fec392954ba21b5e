// Stand-in for wasabeef's SlideInRightAnimator: items slide in from and out to the right.
package jp.wasabeef.recyclerview.animators;

public class SlideInRightAnimator extends SlideAnimator {
    public SlideInRightAnimator() {
        super(1);
    }
}
