// Stand-in for GeckoLib's AnimationController (not served by a registry): keeps the animation state set on it; computes no keyframes.
package software.bernie.geckolib.animation;

import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;
import software.bernie.geckolib.animatable.GeoAnimatable;
import software.bernie.geckolib.cache.object.GeoBone;

public class AnimationController<T extends GeoAnimatable> {
    protected final T animatable;
    protected final String name;
    protected final AnimationStateHandler<T> stateHandler;
    protected final double transitionLength;
    protected final Map<String, GeoBone> boneAnimationQueues = new LinkedHashMap<>();
    protected Queue<RawAnimation.Stage> animationQueue = new LinkedList<>();
    protected RawAnimation.Stage currentAnimation;
    protected RawAnimation currentRawAnimation;
    protected double lastPollTime = -1.0D;
    protected State animationState = State.STOPPED;
    protected boolean needsAnimationReload = false;

    public AnimationController(T animatable, String name, int transitionTickTime, AnimationStateHandler<T> animationHandler) {
        this.animatable = animatable;
        this.name = name;
        this.transitionLength = transitionTickTime;
        this.stateHandler = animationHandler;
    }

    public String getName() {
        return name;
    }

    public State getAnimationState() {
        return animationState;
    }

    public RawAnimation.Stage getCurrentAnimation() {
        return currentAnimation;
    }

    public RawAnimation getCurrentRawAnimation() {
        return currentRawAnimation;
    }

    public void setAnimation(RawAnimation rawAnimation) {
        if (rawAnimation == null || rawAnimation.getAnimationStages().isEmpty()) {
            stop();
            return;
        }
        if (needsAnimationReload || !rawAnimation.equals(currentRawAnimation)) {
            animationQueue = new LinkedList<>(rawAnimation.getAnimationStages());
            currentAnimation = animationQueue.poll();
            currentRawAnimation = rawAnimation;
            // Goes straight to RUNNING, whereas GeckoLib first enters TRANSITIONING and stops on
            // its own once the queued stages have played out.
            animationState = State.RUNNING;
            needsAnimationReload = false;
        }
    }

    public void process(AnimationState<T> state, double seekTime) {
        state.withController(this);
        lastPollTime = seekTime;
        // Only a STOP from the handler, or a call to stop, ends playback here, because the queued
        // stages never advance with seekTime.
        if (stateHandler.handle(state) == PlayState.STOP) {
            stop();
        }
    }

    public void stop() {
        animationState = State.STOPPED;
    }

    public void forceAnimationReset() {
        needsAnimationReload = true;
    }

    public boolean hasAnimationFinished() {
        return currentRawAnimation != null && animationState == State.STOPPED;
    }

    public enum State {
        RUNNING,
        STOPPED
    }

    @FunctionalInterface
    public interface AnimationStateHandler<A extends GeoAnimatable> {
        PlayState handle(AnimationState<A> state);
    }
}
