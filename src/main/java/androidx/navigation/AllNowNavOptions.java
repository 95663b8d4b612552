package androidx.navigation;

/**
 * Launch mode and animation options that can be applied when navigating
 * to a destination.
 * */
public final class AllNowNavOptions {
    /**
     * Launch mode values accepted by Builder.setLaunchMode; NowStandard is the default.
     */
    public final static int NowStandard = 0;
    public final static int NowSingleTop = 1;
    public final static int NowSingleGraph = 2;
    private int mLaunchMode = NowStandard;
    private int mEnterAnim;
    private int mExitAnim;
    private int mPopEnterAnim;
    private int mPopExitAnim;

    /**
     * Package-private, so code outside this package creates instances through Builder.
     */
    AllNowNavOptions(int mLaunchMode, int mEnterAnim, int mExitAnim, int mPopEnterAnim, int mPopExitAnim) {
        this.mLaunchMode = mLaunchMode;
        this.mEnterAnim = mEnterAnim;
        this.mExitAnim = mExitAnim;
        this.mPopEnterAnim = mPopEnterAnim;
        this.mPopExitAnim = mPopExitAnim;
    }

    /**
     * Only the four animations are copied; the launch mode is not, so callers must read it
     * separately through getLaunchMode.
     */
    public NavOptions.Builder convertToNavOptionsBuilder() {
       return new NavOptions.Builder()
           .setEnterAnim(mEnterAnim)
           .setExitAnim(mExitAnim)
           .setPopEnterAnim(mPopEnterAnim)
           .setPopExitAnim(mPopExitAnim);
    }

    public int getLaunchMode() {
        return mLaunchMode;
    }

    public int getEnterAnim() {
        return mEnterAnim;
    }

    public int getExitAnim() {
        return mExitAnim;
    }

    public int getPopEnterAnim() {
        return mPopEnterAnim;
    }

    public int getPopExitAnim() {
        return mPopExitAnim;
    }

    public final static class Builder {
        int launchMode = NowStandard;
        /**
         * Any animation not set stays -1 and is passed to NavOptions.Builder unchanged.
         */
        int mEnterAnim = -1;
        int mExitAnim = -1;
        int mPopEnterAnim = -1;
        int mPopExitAnim = -1;
        public Builder() {

        }

        /**
         * Sets the launch mode.
         * @param launchMode one of NowStandard, NowSingleTop or NowSingleGraph
         */
        public Builder setLaunchMode(int launchMode) {
            // Stored as given, with no check that it is one of the three launch mode constants.
            this.launchMode = launchMode;
            return this;
        }

        /**
         * Sets the enter animation.
         * @param enterAnim animation resource id
         */
        public Builder setEnterAnim(int enterAnim) {
            mEnterAnim = enterAnim;
            return this;
        }

        /**
         * Sets the exit animation.
         * @param exitAnim animation resource id
         */
        public Builder setExitAnim(int exitAnim) {
            mExitAnim = exitAnim;
            return this;
        }

        /**
         * Sets the pop enter animation.
         * @param popEnterAnim animation resource id
         */
        public Builder setPopEnterAnim(int popEnterAnim) {
            mPopEnterAnim = popEnterAnim;
            return this;
        }

        /**
         * Sets the pop exit animation.
         * @param popExitAnim animation resource id
         */
        public Builder setPopExitAnim(int popExitAnim) {
            mPopExitAnim = popExitAnim;
            return this;
        }

        /**
         * Build the options
         * @return the options constructed by the builder
         */
        public AllNowNavOptions build() {
            return new AllNowNavOptions(launchMode, mEnterAnim, mExitAnim, mPopEnterAnim, mPopExitAnim);
        }
    }
}
