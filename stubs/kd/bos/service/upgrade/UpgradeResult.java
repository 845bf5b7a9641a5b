// Stand-in for the platform's UpgradeResult: nothing here reads it.
package kd.bos.service.upgrade;

public class UpgradeResult {
}
