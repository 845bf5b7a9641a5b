// Stand-in for the platform's DBRoute: a route's JDBC URL is the system property db.<route>.url.
package kd.bos.db;

public class DBRoute {
    final String url;

    private DBRoute(String url) {
        this.url = url;
    }

    public static DBRoute of(String route) {
        return new DBRoute(System.getProperty("db." + route + ".url"));
    }
}
