/*
 * Reports the platform target as the fixed string "neoforge", with no runtime detection.
 */
package architectury_inject_NeoHouse_common_400bcacb9bf2432082d070b19e16dece_07e2eedbad64a1409b72e4ed6f985af85ecf00d5940144428074fbce13c304c9neohousecommon110devjar;

/**
 * Provides the current Architectury target.
 */
public final class PlatformMethods {
    /**
     * The result never changes between calls, because the name is a literal.
     */
    public static String getCurrentTarget() {
        return "neoforge";
    }
}
