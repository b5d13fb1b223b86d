/*
 * Reports the current loader target, always as the fixed string "fabric".
 */
package architectury_inject_rpgwarehouse1211_marketplacecommon_03cc4098201748b3acb1e45d1105c669_5be15ad4edb44c8066798c0eb824e478362c45022df79b1d459847d1fd8694e9rpgwarehousemarketplacecommon1211106b004bdevjar;

public final class PlatformMethods {
public static java.lang.String getCurrentTarget(){
    return "fabric";
}
}
