/* Part of the web-service replacement (see StubServer). */
package stub;

public class ResultPaths {

    static void register(StubServer s) {
    }
}
