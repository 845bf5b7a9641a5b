/*
 * Runs an upgrade plug-in against an in-memory H2 database seeded for each test and reads back
 * t_pmct_payitem_conttype after every run, while also checking that the plug-in closed each
 * connection it opened.
 */
package kd.pmgt.pmct.servicehelper;

import static org.junit.Assert.assertEquals;

import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import kd.bos.form.upgrade.AbstractUpgradePlugin;
import org.junit.Test;

public class ContractPayItemConttypeUpgradeTest {

    /** Runs the plug-in as the platform does on a new database with the rows, closing all it opens; gives "fpkid:fid>fbasedataid". */
    private static List<String> upgrade(String rows, int runs) throws Exception {
        // Naming the database by the rows' hash gives each distinct seed its own database, and
        // DB_CLOSE_DELAY=-1 keeps it alive between the plug-in's connections.
        String url = "jdbc:h2:mem:" + rows.hashCode() + ";DB_CLOSE_DELAY=-1;INIT=RUNSCRIPT FROM 'classpath:schema.sql'";
        // The stub DBRoute reads db.<route>.url, so route cr reaches this database.
        System.setProperty("db.cr.url", url);
        Statement s = DriverManager.getConnection(url).createStatement();
        s.execute(rows);
        List<String> links = new ArrayList<>();
        for (int i = 0; i < runs; i++) {
            AbstractUpgradePlugin.main(new String[] {ContractPayItemConttypeUpgrade.class.getName()});
            ResultSet r = s.executeQuery("select fpkid, fid, fbasedataid from t_pmct_payitem_conttype order by fid");
            while (r.next()) {
                links.add(r.getLong(1) + ":" + r.getLong(2) + ">" + r.getLong(3));
            }
        }
        // The test's own statement is still open, so exactly one session is expected; a second
        // means the plug-in left a connection open.
        ResultSet sessions = s.executeQuery("select count(*) from information_schema.sessions");
        sessions.next();
        assertEquals("sessions left open", 1, sessions.getInt(1));
        return links;
    }

    @Test
    public void linksEachUnlinkedItemToTheTypeOfItsAttributeOnce() throws Exception {
        List<String> links = upgrade("insert into t_pmct_payitem values (1, 10), (2, 20), (3, 0), (4, 30), (6, 10);"
                + "insert into t_pmct_conttype values (100, 10), (200, 20);"
                + "insert into t_pmct_payitem_conttype values (5, 2, 200)", 2);
        // Dropping the pkid prefixes leaves fid>type: item 3 (0) and item 4 (30, no type row) get
        // no link.
        assertEquals("[1>100, 2>200, 6>100]", links.subList(0, 3).toString().replaceAll("\\d+:", ""));
        // A second run must change nothing, pkids included.
        assertEquals(links.subList(0, 3), links.subList(3, 6));
        assertEquals(3, links.stream().map(l -> l.split(":")[0]).distinct().count());
        // The link present before the upgrade keeps its pkid 5.
        assertEquals("5:2>200", links.get(1));
    }

    @Test
    public void linksNothingWhenNoContractTypeExists() throws Exception {
        assertEquals(0, upgrade("insert into t_pmct_payitem values (1, 10), (2, 20)", 1).size());
    }
}
