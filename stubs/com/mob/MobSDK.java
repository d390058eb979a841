// Stand-in for MobSDK (MobTech's common SDK under ShareSDK and SMSSDK): keeps the user's privacy-policy answer.
package com.mob;

public class MobSDK {

    public static boolean policyGranted;

    /** The callback of the real SDK is not used here; callers pass null. */
    public static void submitPolicyGrantResult(boolean granted, Object callback) {
        policyGranted = granted;
    }
}
