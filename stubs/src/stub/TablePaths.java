/* Part of the web-service replacement (see StubServer). */
package stub;

public class TablePaths {

    static void register(StubServer s) {
    }
}
