// Stand-in for the platform's upgrade plug-in base. Its main is the platform's start: it creates
// the plug-in named by the first argument and calls beforeExecuteSql with the next four.
package kd.bos.form.upgrade;

import java.util.Arrays;

import kd.bos.service.upgrade.UpgradeResult;

public abstract class AbstractUpgradePlugin {

    public UpgradeResult beforeExecuteSql(String ver, String iteration, String dbKey, String sqlFileName) {
        return new UpgradeResult();
    }

    public static void main(String[] args) throws Exception {
        String[] a = Arrays.copyOf(args, 5);
        AbstractUpgradePlugin plugin = (AbstractUpgradePlugin) Class.forName(a[0]).getDeclaredConstructor().newInstance();
        plugin.beforeExecuteSql(a[1], a[2], a[3], a[4]);
    }
}
