/*
 * Drives the booking screen end to end for each work type. open builds a BespokeActivity for one
 * type and form finds that type's fragment. fill and city complete the name, company and address,
 * while pick and tap set the priced options. quote asks for a price and waits until one is shown,
 * and submit waits for the screen to finish and follows it to the order list. newOrders then reads
 * back only the orders the test placed, keyed by type id, so every booking can be checked against
 * its stored amount and fields.
 */
package acct.com.huagu.royal_acct.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import acct.com.huagu.royal_acct.AppTest;
import acct.com.huagu.royal_acct.Entity.AreaItem;
import acct.com.huagu.royal_acct.Entity.Order_item;
import acct.com.huagu.royal_acct.R;
import acct.com.huagu.royal_acct.View.MyViewPager;

import android.Manifest;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class BespokeActivityTest extends AppTest {

    /**
     * Reaches the form from an accountant's profile rather than through open, so it also proves
     * that the profile hands id 11 and the nickname on to BespokeActivity.
     */
    @Test
    public void booksATaxPlanFromTheAccountantsPage() {
        login();
        TargetInfoActivity target = start(TargetInfoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TargetInfoActivity.class).putExtra("id", "11"));
        // The profile fills in later, so the booking button is tapped only after the nickname has
        // appeared.
        waitFor(() -> text(target, R.id.nickname).equals("王会计"));
        click(target, R.id.btn_bespoke);
        BespokeActivity bespoke = follow(target, BespokeActivity.class);
        passAndDraw(bespoke, 100);
        // The tab strip's first child holds one TextView per work type, eight in all, and index 5
        // is the tax-planning tab. Clicking it must move the pager to the same index, which is
        // also the fragment's type number.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) bespoke.findViewById(R.id.bespoke_tabs)).getChildAt(0);
        assertEquals(8, tabs.getChildCount());
        assertEquals("税务筹划", ((TextView) tabs.getChildAt(5)).getText().toString());
        tabs.getChildAt(5).performClick();
        assertEquals(5, ((MyViewPager) bespoke.findViewById(R.id.bespoke_pager)).getCurrentItem());
        Fragment form = form(bespoke, 5);
        assertEquals("王会计", text(form, R.id.nickname));
        fill(form);
        city(bespoke, form, R.id.address_layout);
        // Wheel item 1 is the six-month term, so the quote is 150 per month times 6 = 900.0 and
        // the order stores services_time "6".
        pick(form, R.id.time_layout, 1);
        assertEquals("6个月", text(form, R.id.services_time));
        assertEquals("150×6=900.0", quote(form));
        // get(5) picks this booking out of the list by its type id; sid 11 is the accountant id
        // sent in the intent.
        Order_item order = newOrders(submit(bespoke, form, R.id.submit_1)).get(5);
        assertEquals(900.0, order.getAmount(), 0);
        assertEquals(11, order.getSid());
        assertEquals("6", order.getServices_time());
        assertEquals("76", order.getU_address());
        assertEquals("李四", order.getU_name());
        assertEquals("13800000001", order.getU_mobile());
    }

    @Test
    public void everyOtherSimpleFormQuotesAndBooks() {
        login();
        // types, shown and amounts are parallel arrays read by the same index i. Types 2, 3 and 5
        // are covered by the other tests.
        int[] types = {0, 1, 4, 6, 7};
        String[] shown = {"300.0", "200.0", "1500.0", "1800.0", "100×6=600.0"};
        double[] amounts = {300, 200, 1500, 1800, 600};
        for (int i = 0; i < types.length; i++) {
            BespokeActivity bespoke = open(types[i]);
            Fragment form = form(bespoke, types[i]);
            fill(form);
            city(bespoke, form, R.id.address_layout);
            if (types[i] == 4 || types[i] == 6) {
                // Types 4 and 6 choose a price tier from a wheel. Integer division gives 4/2-1 = 1
                // and 6/2-1 = 2, so type 4 takes item 1 and type 6 takes item 2.
                pick(form, R.id.price_id_layout, types[i] / 2 - 1);
            } else if (types[i] == 7) {
                // Type 7 needs a service term before it can be priced. Asking first leaves the
                // price empty and the screen open, and the wait only makes sure the last dialog
                // has closed before these checks. After term item 1 the quote becomes 100×6=600.0.
                tap(form, R.id.check_price);
                waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
                assertEquals("", text(form, R.id.price));
                assertFalse(bespoke.isFinishing());
                pick(form, R.id.time_layout, 1);
            }
            assertEquals(shown[i], quote(form));
            submit(bespoke, form, R.id.submit_1);
        }
        // All five bookings are read from a freshly started order list. There is one order per
        // type id, so the map must hold exactly five entries.
        Map<Integer, Order_item> orders = newOrders(start(MyOrderActivity.class));
        assertEquals(types.length, orders.size());
        for (int i = 0; i < types.length; i++) {
            assertEquals(amounts[i], orders.get(types[i]).getAmount(), 0);
        }
    }

    @Test
    public void bookkeepingWithEveryOptionIsPricedByTheMonths() {
        login();
        BespokeActivity bespoke = open(3);
        Fragment form = form(bespoke, 3);
        fill(form);
        city(bespoke, form, R.id.address_layout);
        // Each of these radio buttons is tapped once to set a bookkeeping option.
        for (int id : new int[]{R.id.pay_type_1, R.id.c_zizhi_1, R.id.is_free_0, R.id.c_type_1, R.id.send_need_1}) {
            tap(form, id);
        }
        pick(form, R.id.business_layout, 2);
        pick(form, R.id.income_layout, 1);
        pick(form, R.id.time_layout, 2);
        assertEquals("30-50笔", text(form, R.id.business_num));
        assertEquals("10万-50万", text(form, R.id.monthly_income));
        // With business item 2, income item 1 and term item 2 (12 months), the monthly rate is
        // 750, so 750×12 = 9000.0. The order keeps the business wheel index 2 as num_business and
        // pay_type 1 from pay_type_1.
        assertEquals("750×12=9000.0", quote(form));
        Order_item order = newOrders(submit(bespoke, form, R.id.submit_1)).get(3);
        assertEquals(9000.0, order.getAmount(), 0);
        assertEquals(2, order.getNum_business());
        assertEquals(1, order.getPay_type());
        assertEquals("12", order.getServices_time());
    }

    /**
     * Type 2 switches between business-change kinds with the gongs_type radios. Kind 2 has no
     * price and turns the second submit button into a call-service button.
     */
    @Test
    public void businessChangeKindsCallOrQuoteAndBook() {
        login();
        BespokeActivity bespoke = open(2);
        Fragment form = form(bespoke, 2);
        tap(form, R.id.gongs_type_2);
        assertEquals("致电客服", text(form, R.id.submit_2));
        // The first tap comes before CALL_PHONE is granted, so no activity starts. Once the
        // permission is granted, the same tap dials the number with ACTION_CALL.
        tap(form, R.id.submit_2);
        assertNull(shadowOf(bespoke).getNextStartedActivity());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        tap(form, R.id.submit_2);
        Intent call = shadowOf(bespoke).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:4008001234", call.getDataString());

        tap(form, R.id.gongs_type_3);
        fill(form);
        city(bespoke, form, R.id.address);
        // Quoting kind 3 with no change item ticked is refused with a toast. Ticking checkbox0 and
        // checkbox2 prices it at 760, whereas checkbox0 alone gives 680 in
        // changingAQuotedOptionClearsThePrice.
        tap(form, R.id.check_price);
        assertEquals("变更类型不能不选", ShadowToast.getTextOfLatestToast());
        tap(form, R.id.checkbox0);
        tap(form, R.id.checkbox2);
        assertEquals("760", quote(form));
        submit(bespoke, form, R.id.submit_2);

        bespoke = open(2);
        form = form(bespoke, 2);
        tap(form, R.id.gongs_type_4);
        fill(form);
        city(bespoke, form, R.id.address);
        // Kind 4 is priced from the verify-money wheel, where item 2 gives 1200.
        pick(form, R.id.verify_money_layout, 2);
        assertEquals("1200", quote(form));
        submit(bespoke, form, R.id.submit_2);

        bespoke = open(2);
        form = form(bespoke, 2);
        tap(form, R.id.gongs_type_1);
        tap(form, R.id.pay_type_1);
        tap(form, R.id.c_zizhi_1);
        fill(form);
        city(bespoke, form, R.id.address);
        assertEquals("650", quote(form));
        submit(bespoke, form, R.id.submit_2);

        // All business-change orders share type_id 2, so newOrders would keep only one of them;
        // this loop keys them by gongs_type instead. The kinds booked above are stored as
        // gongs_type 1 (kind 3), 3 (kind 4) and 0 (kind 1). HashMap lists small Integer keys in
        // ascending order, so the expected string is stable.
        Map<Integer, Double> amounts = new HashMap<>();
        ListAdapter rows = rows(start(MyOrderActivity.class));
        for (int i = 0; i < rows.getCount(); i++) {
            Order_item o = (Order_item) rows.getItem(i);
            if (o.getSn().length() > 6) {
                assertEquals(2, o.getType_id());
                amounts.put(o.getGongs_type(), o.getAmount());
            }
        }
        assertEquals("{0=650.0, 1=760.0, 3=1200.0}", amounts.toString());
    }

    @Test
    public void submitIsRefusedWithoutAQuoteOrWithAFieldMissing() {
        login();
        BespokeActivity bespoke = open(0);
        Fragment form = form(bespoke, 0);
        fill(form);
        city(bespoke, form, R.id.address_layout);
        // requests counts the dialogs already shown. The first submit tap comes before any quote,
        // and the name is cleared before the second, so the one new dialog at the end belongs to
        // the quote. The empty order list confirms that neither submit placed an order.
        int requests = ShadowDialog.getShownDialogs().size();
        tap(form, R.id.submit_1);
        ((EditText) form.getView().findViewById(R.id.u_name)).setText("");
        assertEquals("300.0", quote(form));
        tap(form, R.id.submit_1);
        assertEquals(requests + 1, ShadowDialog.getShownDialogs().size());
        assertFalse(bespoke.isFinishing());
        assertEquals(0, newOrders(start(MyOrderActivity.class)).size());
    }

    @Test
    public void theCityPickerReturnsACityOnlyOnceTheCitiesHaveArrived() {
        // The province is tapped twice, and the second tap must not end the picker. Only tapping a
        // city row returns its name as the "name" extra.
        AddressSelectActivity picker = start(AddressSelectActivity.class);
        ListView list = (ListView) picker.findViewById(R.id.listview);
        waitFor(() -> row(list, "广东省") >= 0);
        tapRow(list, "广东省");
        tapRow(list, "广东省");
        assertFalse(picker.isFinishing());
        waitFor(() -> row(list, "广州市") >= 0);
        tapRow(list, "广州市");
        assertEquals("广州市", shadowOf(picker).getResultIntent().getStringExtra("name"));
    }

    @Test
    public void monthlyFormsAskNoQuoteBeforeTheServiceTime() {
        // Types 5 and 7 are priced by the month, so with no term picked check_price must not show
        // any new dialog.
        for (int type : new int[]{5, 7}) {
            BespokeActivity bespoke = open(type);
            Fragment form = form(bespoke, type);
            city(bespoke, form, R.id.address_layout);
            int requests = ShadowDialog.getShownDialogs().size();
            tap(form, R.id.check_price);
            assertEquals(requests, ShadowDialog.getShownDialogs().size());
        }
    }

    @Test
    public void changingAQuotedOptionClearsThePrice() {
        // After a quote, changing a priced option must empty the price field. Ticking a second
        // change item is enough to do this.
        BespokeActivity bespoke = open(2);
        Fragment form = form(bespoke, 2);
        tap(form, R.id.gongs_type_3);
        tap(form, R.id.checkbox0);
        assertEquals("680", quote(form));
        tap(form, R.id.checkbox1);
        assertEquals("", text(form, R.id.price));

        bespoke = open(3);
        form = form(bespoke, 3);
        city(bespoke, form, R.id.address_layout);
        for (int id : new int[]{R.id.pay_type_1, R.id.c_zizhi_1, R.id.is_free_0, R.id.c_type_1, R.id.send_need_1}) {
            tap(form, id);
        }
        int[] pickers = {R.id.business_layout, R.id.income_layout, R.id.time_layout};
        for (int id : pickers) {
            pick(form, id, 1);
        }
        // Every picker is first set to item 1 so the form can be quoted. Then, for each picker in
        // turn, the form is quoted again and the same item is re-picked, which must still clear
        // the price even though the value did not change.
        for (int id : pickers) {
            quote(form);
            pick(form, id, 1);
            assertEquals("", text(form, R.id.price));
        }
    }

    private static BespokeActivity open(int type) {
        BespokeActivity bespoke = start(BespokeActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                BespokeActivity.class).putExtra("id", "11").putExtra("name", "王会计").putExtra("type", "" + type));
        passAndDraw(bespoke, 100);
        return bespoke;
    }

    private static Fragment form(BespokeActivity bespoke, int type) {
        // Fragments are matched by simple class name, Bespoke_<type>Fragment, so the type number
        // must equal the class suffix. A type with no attached fragment fails with an
        // AssertionError instead of returning null.
        for (Fragment f : bespoke.getSupportFragmentManager().getFragments()) {
            if (f.getClass().getSimpleName().equals("Bespoke_" + type + "Fragment")) {
                return f;
            }
        }
        throw new AssertionError("no form " + type);
    }

    private static void tap(Fragment form, int id) {
        // Fragment.getView() is null until the fragment has built its view, so these helpers work
        // only on forms already shown by open.
        form.getView().findViewById(id).performClick();
    }

    private static String text(Fragment form, int id) {
        return ((TextView) form.getView().findViewById(id)).getText().toString();
    }

    /**
     * Sets the two text fields every booking fills; orders read back later carry u_name 李四.
     */
    private static void fill(Fragment form) {
        ((EditText) form.getView().findViewById(R.id.u_name)).setText("李四");
        ((EditText) form.getView().findViewById(R.id.company)).setText("华谷科技");
    }

    /** 广东省 then 广州市 in AddressSelectActivity; its result goes back the way the framework sends it. */
    private static void city(BespokeActivity bespoke, Fragment form, int id) {
        // Tapping the address view makes the activity start AddressSelectActivity for a result.
        // That same intent launches the picker so its extras reach it. It is then handed to
        // receiveResult so the activity can match the reply to its own request.
        tap(form, id);
        ShadowActivity.IntentForResult asked = shadowOf(bespoke).getNextStartedActivityForResult();
        AddressSelectActivity picker = start(AddressSelectActivity.class, asked.intent);
        ListView list = (ListView) picker.findViewById(R.id.listview);
        // Each level appears only after loading, so every row is waited for before it is tapped,
        // and the province must be tapped before the city rows exist.
        for (String name : new String[]{"广东省", "广州市"}) {
            waitFor(() -> row(list, name) >= 0);
            tapRow(list, name);
        }
        shadowOf(bespoke).receiveResult(asked.intent, shadowOf(picker).getResultCode(),
                shadowOf(picker).getResultIntent());
        assertEquals("广州市", text(form, R.id.address));
    }

    private static void tapRow(ListView list, String name) {
        // row returns -1 for a missing name and getView(-1) would fail, so callers wait for the
        // row first. The position is also passed as the item id.
        int i = row(list, name);
        list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
    }

    private static int row(ListView list, String name) {
        // The adapter is read again on every pass because the list may not have one yet. With no
        // adapter or no match, the result is -1.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            if (((AreaItem) list.getAdapter().getItem(i)).getRegion_name().equals(name)) {
                return i;
            }
        }
        return -1;
    }

    /** Opens the wheel popup behind the view id, taps an item and the ok button. */
    private static void pick(Fragment form, int id, int item) {
        tap(form, id);
        View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The wheel's first child holds one view per choice, so item is a zero-based index into
        // the popup's options. The ok button is then clicked to confirm the choice.
        ViewGroup wheel = (ViewGroup) pop.findViewById(R.id.Order_timeSelect_pop_picker);
        ((ViewGroup) wheel.getChildAt(0)).getChildAt(item).performClick();
        pop.findViewById(R.id.Order_timeSelect_pop_ok).performClick();
    }

    private static String quote(Fragment form) {
        // Any non-empty price is taken as the answer, so the field must be empty beforehand, as it
        // is on a new form or after an option change. Otherwise the old price would be returned at
        // once.
        tap(form, R.id.check_price);
        waitFor(() -> !text(form, R.id.price).isEmpty());
        return text(form, R.id.price);
    }

    private static MyOrderActivity submit(BespokeActivity bespoke, Fragment form, int id) {
        // A booking ends with the form screen finishing and starting MyOrderActivity, which is
        // returned for reading.
        tap(form, id);
        waitFor(bespoke::isFinishing);
        return follow(bespoke, MyOrderActivity.class);
    }

    private static ListAdapter rows(MyOrderActivity orders) {
        ListView list = (ListView) orders.findViewById(R.id.order_listview);
        // Orders are listed only once they have loaded, and the adapter stays null until then.
        waitFor(() -> list.getAdapter() != null);
        return list.getAdapter();
    }

    /** The orders placed in this test (not the seed's SN10xx), by work type, as 待接单 lists them. */
    private static Map<Integer, Order_item> newOrders(MyOrderActivity orders) {
        // A length over 6 leaves out six-character SNs such as SN1006. Because the map is keyed by
        // type id, a later row of the same type overwrites an earlier one.
        Map<Integer, Order_item> byType = new HashMap<>();
        ListAdapter rows = rows(orders);
        for (int i = 0; i < rows.getCount(); i++) {
            Order_item o = (Order_item) rows.getItem(i);
            if (o.getSn().length() > 6) {
                byType.put(o.getType_id(), o);
            }
        }
        return byType;
    }
}
