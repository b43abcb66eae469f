package unnamed;

import java.lang.reflect.Method;
import java.util.Stack;

import m837783.CoreMidlet;

/**
 * Test helper: builds the page flow the way PageFlow(CoreMidlet) does once the licence check has
 * passed (the check itself is not run), so tests and tries can use the pages behind it.
 */
public final class BehindLicence {

    private BehindLicence() {
    }

    public static PageFlow build(CoreMidlet midlet) throws Exception {
        PageFlow f = new PageFlow();
        f.label = "0";
        f.data = new Stack();
        f.midlet = midlet;
        f.backStack = (Stack) f.data;
        Record[] tables = (Record[]) f.status;
        f.pagesA = RecordArrays.buildArray("0 4 5", ObjectUtils.asList(tables[0].status));
        f.pagesB = RecordArrays.buildArray("0 1 2 4 5", ObjectUtils.asList(tables[1].status));
        f.pagesC = RecordArrays.buildArray("0 1 4 6 2", ObjectUtils.asList(tables[2].status));
        f.pagesE = RecordArrays.buildArray("0 4", ObjectUtils.asList(tables[5].status));
        f.status = null;
        call(f, "registerEcho", null);
        call(f, "loadFonts", null);
        Record introRec = PageScripts.getPasswordEntry(f);
        int startIdx = introRec.flag.equals("2") ? 0 : 1;
        call(f, "setPosition", f.pagesB[startIdx].label);
        call(f, "finishLoad", null);
        return f;
    }

    private static void call(PageFlow f, String name, String arg) throws Exception {
        Method m = arg == null ? PageFlow.class.getDeclaredMethod(name)
                : PageFlow.class.getDeclaredMethod(name, String.class);
        m.setAccessible(true);
        if (arg == null) {
            m.invoke(f);
        } else {
            m.invoke(f, arg);
        }
    }
}
