/*
 * Robolectric tests walk the menu flow from the home screen's venue list, through
 * ProductActivity's category pager and search tab, into AddProductActivity's modifier grids, and
 * on to the unsent order kept in OrderDb, with a few direct database and utility checks at the
 * end. The static helpers chain together: openMenu follows MainActivity's started intent into
 * ProductActivity, openProduct follows the menu's intent into AddProductActivity, and basket reads
 * the stored order back. Menus, results and saves arrive asynchronously, so the helpers poll with
 * BackendTestRunner.waitUntil instead of asserting at once, and tap idles the main looper after
 * each click.
 */
package me.nortato.library.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import me.nortato.library.BackendTestRunner;
import me.nortato.library.NortatoApplication;
import me.nortato.library.R;
import me.nortato.library.database.DatabaseHelper;
import me.nortato.library.database.order.OrderDb;
import me.nortato.library.database.venue.VenueLoadDb;
import me.nortato.library.entities.customer.Customer;
import me.nortato.library.entities.order.ItemModifier;
import me.nortato.library.entities.order.Order;
import me.nortato.library.entities.order.OrderHistory;
import me.nortato.library.entities.order.OrderItem;
import me.nortato.library.entities.payment.PaymentCard;
import me.nortato.library.entities.product.Product;
import me.nortato.library.entities.venue.Venue;
import me.nortato.library.events.ProductClickEvent;
import me.nortato.library.other.Utils;
import me.nortato.library.other.ui.TriangleView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(BackendTestRunner.class)
public class MenuTest {

    /** Launches the home screen, taps the venue's banner and opens the menu MainActivity starts. */
    static ProductActivity openMenu(int venueId) {
        // setup() takes the activity through create, start and resume, but the venue list is
        // filled later, so nothing can be read from it until the wait below passes.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = main.findViewById(R.id.list);
        // Both checks are needed: the adapter may be unset, and getItem on an empty adapter would
        // fail before the venues arrive.
        BackendTestRunner.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        // Linear scan by venue id with no upper bound, so the venue must be in the list.
        int position = 0;
        while (((Venue) list.getAdapter().getItem(position)).getId() != venueId) position++;
        // The row is inflated through the adapter instead of being found among the ListView's
        // children, so the venue need not be on screen; clicking its banner_image is what starts
        // the menu.
        list.getAdapter().getView(position, null, list).findViewById(R.id.banner_image).performClick();
        // The start may be posted, so it is polled with peek, which leaves it queued, and only
        // then taken with getNextStartedActivity.
        BackendTestRunner.waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(ProductActivity.class.getName(), next.getComponent().getClassName());
        // Robolectric records started activities without launching them, so the captured intent,
        // extras included, is replayed into a new ProductActivity.
        return Robolectric.buildActivity(ProductActivity.class, next).setup().get();
    }

    static List<String> pageTitles(ProductActivity menu) {
        ViewPager pager = menu.findViewById(R.id.pager);
        List<String> titles = new ArrayList<>();
        // Titles come from the pager's adapter in page order, so the list matches the tab order
        // shown.
        for (int i = 0; i < pager.getAdapter().getCount(); i++) titles.add(pager.getAdapter().getPageTitle(i).toString());
        return titles;
    }

    /** The shown tile of a product on the current category page, once the page has loaded it. */
    static View productTile(ProductActivity menu, String name) {
        // A one-element array lets the polling lambda hand the found tile back out.
        View[] tile = new View[1];
        BackendTestRunner.waitUntil(() -> {
            ViewPager pager = menu.findViewById(R.id.pager);
            // Until the pager has children and the page has its category_list, the check returns
            // false and is simply polled again.
            View page = pager.getChildCount() == 0 ? null : pager.getChildAt(pager.getCurrentItem());
            RecyclerView items = page == null ? null : page.findViewById(R.id.category_list);
            for (int i = 0; items != null && i < items.getChildCount(); i++) {
                TextView text = items.getChildAt(i).findViewById(R.id.product_name_text);
                // There is no break, so if several tiles carry the same name the last one wins.
                if (text != null && name.equals(text.getText().toString())) tile[0] = items.getChildAt(i);
            }
            return tile[0] != null;
        });
        return tile[0];
    }

    /** Taps a product on the menu and opens the AddProductActivity the menu starts for it. */
    static AddProductActivity openProduct(ProductActivity menu, String name) {
        productTile(menu, name).performClick();
        // The menu's start is read straight away with no polling, so the tile click must start
        // AddProductActivity synchronously.
        Intent next = shadowOf(menu).getNextStartedActivity();
        assertEquals(AddProductActivity.class.getName(), next.getComponent().getClassName());
        AddProductActivity add = Robolectric.buildActivity(AddProductActivity.class, next).setup().get();
        LinearLayout categories = add.findViewById(R.id.mods_container);
        // A first child in mods_container means the modifier grids exist; tapModifier would
        // otherwise find nothing and throw.
        BackendTestRunner.waitUntil(() -> categories.getChildCount() > 0);
        return add;
    }

    /** Taps a modifier in the add screen's grids, by its text; tells whether it is selected after. */
    static boolean tapModifier(AddProductActivity add, String text) {
        LinearLayout categories = add.findViewById(R.id.mods_container);
        for (int c = 0; c < categories.getChildCount(); c++) {
            // Every child of mods_container is expected to hold a modifier_grid_view; a child
            // without one would make grid null.
            GridView grid = categories.getChildAt(c).findViewById(R.id.modifier_grid_view);
            for (int i = 0; i < grid.getChildCount(); i++) {
                // contains rather than equals, because text() joins a cell's texts with '|'
                // separators; the first matching cell in category order is the one tapped.
                if (text(grid.getChildAt(i)).contains(text)) {
                    // performItemClick goes through the grid's choice mode, so isItemChecked
                    // afterwards shows whether the category's single- or multi-choice rules kept
                    // the item selected.
                    grid.performItemClick(grid.getChildAt(i), i, 0);
                    return grid.isItemChecked(i);
                }
            }
        }
        // Reaching here means no grid in any category showed the text.
        throw new AssertionError("no modifier " + text);
    }

    /**
     * Flattens a view tree into its text: a row holding TextViews "Cola" and "£2.00" gives
     * "Cola|£2.00|", nested groups add their own trailing separators, and any other leaf view adds
     * an empty string.
     */
    static String text(View view) {
        if (view instanceof TextView) return ((TextView) view).getText().toString();
        StringBuilder all = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            all.append(text(((ViewGroup) view).getChildAt(i))).append('|');
        }
        return all.toString();
    }

    /** ButterKnife's click listeners ignore clicks until the main looper has run after the last one. */
    static void tap(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void clickAdd(AddProductActivity add) {
        // The add button's listener sits on its first child, so that child is the one clicked.
        tap(((ViewGroup) add.findViewById(R.id.add_to_cart_btn)).getChildAt(0));
    }

    static Order basket(int venueId) {
        Order[] order = new Order[1];
        // The value is captured only if the query emits during subscribe; otherwise null comes
        // back, and tests also read null as "no unsent basket for this venue".
        OrderDb.getUnsentOrderForVenueRx(venueId).subscribe(o -> order[0] = o);
        return order[0];
    }

    /** Adds a Classic Beef Burger with extra cheese from the menu and hands the result back to it. */
    static void addBurgerWithCheese(ProductActivity menu) {
        AddProductActivity add = openProduct(menu, "Classic Beef Burger");
        tapModifier(add, "Extra cheese");
        clickAdd(add);
        // AddProductActivity finishes itself once the row is saved, so the result code is only
        // meaningful after this wait.
        BackendTestRunner.waitUntil(add::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        // Results are not delivered back automatically; receiveResult finds the request code by
        // matching this intent against the one the menu started, which is why it names
        // AddProductActivity.
        shadowOf(menu).receiveResult(new Intent(menu, AddProductActivity.class), Activity.RESULT_OK, null);
    }

    @Test
    public void menuShowsVenueGroupsAndCategories() {
        ProductActivity menu = openMenu(1);
        // Venue 1 opens on its food groups, one page per group, in this order.
        assertEquals(List.of("BURGERS", "SIDES"), pageTitles(menu));
        productTile(menu, "Classic Beef Burger");
        // Category headers sit inside the pages, so the flattened pager text must contain one.
        assertTrue(text(menu.findViewById(R.id.pager)).contains("Beef Burgers"));

        tap(menu.findViewById(R.id.drink_products));
        // The drinks tab swaps the pager's pages, so wait for a drink title before comparing the
        // whole list.
        BackendTestRunner.waitUntil(() -> pageTitles(menu).contains("BEERS"));
        assertEquals(List.of("BEERS", "SOFT DRINKS"), pageTitles(menu));
        assertEquals(View.GONE, menu.findViewById(R.id.recent_products).getVisibility());
    }

    @Test
    public void misspeltNameFindsProduct() {
        ProductActivity menu = openMenu(1);
        productTile(menu, "Classic Beef Burger");
        // The drinks page is never shown: the search still finds a drink.
        tap(menu.findViewById(R.id.search_products));
        // The search is added once the menu has been fetched, and text typed before it has read the menu
        // shows the start-typing state, so type until it has.
        BackendTestRunner.waitUntil(() -> {
            EditText search = menu.findViewById(R.id.search_text_box);
            // The text is set again on every poll, so a fresh search runs each time until one of
            // them sees the loaded menu.
            if (search != null) search.setText("Park Lane Lagr");
            return search != null && ((ListView) menu.findViewById(R.id.productGrid)).getAdapter().getCount() > 0;
        });
        ListView results = menu.findViewById(R.id.productGrid);
        int found = 0;
        while (!"Park Lane Lager".equals(((Product) results.getAdapter().getItem(found)).getName())) found++;
        // A null view is enough here: the click goes by adapter position.
        results.performItemClick(null, found, 0);
        Intent next = shadowOf(menu).getNextStartedActivity();
        assertEquals(AddProductActivity.class.getName(), next.getComponent().getClassName());
        // The menu passes the chosen product's id in the "id" extra; 106 is the lager's id in
        // venue 1's menu.
        assertEquals(106, next.getIntExtra("id", 0));
    }

    /** Opens the search tab and types the query until the fragment, once it has read the menu, lists results. */
    static ListView search(ProductActivity menu, String query) {
        tap(menu.findViewById(R.id.search_products));
        BackendTestRunner.waitUntil(() -> {
            EditText search = menu.findViewById(R.id.search_text_box);
            if (search != null) search.setText(query);
            // Same polling as in misspeltNameFindsProduct: typing before the menu is read shows no
            // results, so the query is retyped until rows appear.
            return search != null && ((ListView) menu.findViewById(R.id.productGrid)).getAdapter().getCount() > 0;
        });
        return menu.findViewById(R.id.productGrid);
    }

    static String lastResult(ListView results) {
        int count = results.getAdapter().getCount();
        // With header views the ListView's adapter count includes them: one category bubble plus
        // three products gives count 4, item 3 is the last product, and a count equal to the
        // header count means no products, hence null.
        return count == results.getHeaderViewsCount() ? null : ((Product) results.getAdapter().getItem(count - 1)).getName();
    }

    @Test
    public void searchListsClosestMatchFirstAndKeepsItsListInStep() throws Exception {
        ProductActivity menu = openMenu(1);
        ListView results = search(menu, "Clasic Beef Burgr");
        // A query with two typos still ranks the intended product first.
        assertEquals("Classic Beef Burger", ((Product) results.getAdapter().getItem(0)).getName());

        // A category hit shows its bubble; a refined query that hits no category drops it.
        EditText edit = menu.findViewById(R.id.search_text_box);
        edit.setText("Sides");
        // "Sides" names a category, so a single header bubble is added above the rows.
        BackendTestRunner.waitUntil(() -> results.getHeaderViewsCount() == 1);
        edit.setText("Cola");
        // Waiting for the last row to be Cola proves the new results have landed before the header
        // count is checked.
        BackendTestRunner.waitUntil(() -> "Cola".equals(lastResult(results)));
        assertEquals(0, results.getHeaderViewsCount());

        // The rows change only on the main thread, where the list hears of it.
        edit.setText("Burgr");
        // Polls for two seconds, stopping early only if the adapter's count and the ListView's own
        // count differ; the assertion then fails, so a pass means they stayed equal throughout.
        long end = System.currentTimeMillis() + 2000;
        while (System.currentTimeMillis() < end && results.getAdapter().getCount() == results.getCount()) Thread.sleep(20);
        assertEquals(results.getCount(), results.getAdapter().getCount());
    }

    @Test
    public void aSearchWithACategoryHitMayOutliveTheTab() {
        ProductActivity menu = openMenu(1);
        ListView results = search(menu, "Cola");
        ((EditText) menu.findViewById(R.id.search_text_box)).setText("Sides");
        // The fragment is removed synchronously while the "Sides" search is still pending; the
        // test passes if that result still arrives and adds its bubble without failing.
        menu.getSupportFragmentManager().beginTransaction()
                .remove(menu.getSupportFragmentManager().findFragmentByTag("SearchFragment")).commitNow();
        BackendTestRunner.waitUntil(() -> results.getHeaderViewsCount() == 1);
    }

    @Test
    public void addingProductWithModifierStoresOneBasketRow() {
        ProductActivity menu = openMenu(1);
        addBurgerWithCheese(menu);

        Order order = basket(1);
        // A product with modifiers is still one basket row, not one row per modifier.
        assertEquals(1, order.getBasketItems().size());
        OrderItem item = order.getBasketItems().iterator().next();
        assertEquals(101, item.getProduct().getId());
        List<String> modifiers = new ArrayList<>();
        for (ItemModifier modifier : item.getItemModifiers()) modifiers.add(modifier.getModifierDesc());
        modifiers.sort(null);
        // Sorted so the order the modifiers are stored in doesn't matter; "Medium" is stored
        // though only cheese was tapped, so the cooking choice comes preselected.
        assertEquals(List.of("Extra cheese", "Medium"), modifiers);
        // Handing RESULT_OK back keeps the menu open.
        assertFalse(menu.isFinishing());
    }

    @Test
    public void cartButtonOpensBasketWithRow() {
        ProductActivity menu = openMenu(1);
        addBurgerWithCheese(menu);

        // The cart button starts OrderActivity at once, so its intent is read without waiting.
        tap(menu.findViewById(R.id.cart_btn));
        Intent next = shadowOf(menu).getNextStartedActivity();
        assertEquals(OrderActivity.class.getName(), next.getComponent().getClassName());
        OrderActivity basket = Robolectric.buildActivity(OrderActivity.class, next).setup().get();
        ListView rows = basket.findViewById(R.id.order_product_list);
        BackendTestRunner.waitUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 0);
        assertEquals(1, rows.getAdapter().getCount());
        // The row view is inflated through the adapter and flattened to check product name and
        // modifier together.
        String row = text(rows.getAdapter().getView(0, null, rows));
        assertTrue(row, row.contains("Classic Beef Burger") && row.contains("Extra cheese"));
    }

    @Test
    public void quantityAndRequiredModifierRules() {
        AddProductActivity add = openProduct(openMenu(1), "Classic Beef Burger");
        TextView quantity = add.findViewById(R.id.product_quant_txt);
        View up = add.findViewById(R.id.inc_btn);
        View down = add.findViewById(R.id.dec_btn);

        assertEquals(TriangleView.DOWN, ((TriangleView) down).getDirection());
        assertEquals(TriangleView.UP, ((TriangleView) up).getDirection());
        tap(down);
        // One tap down shows "01", so the quantity starts at 1 and does not go below it, and is
        // shown with two digits.
        assertEquals("01", quantity.getText().toString());
        // 1 plus 98 taps reaches 99.
        for (int i = 0; i < 98; i++) tap(up);
        assertEquals("99", quantity.getText().toString());
        // No toast appears while the quantity is still under its cap.
        assertNull(ShadowToast.getLatestToast());
        tap(up);
        // A 99th tap up leaves 99 and shows the intervention toast instead.
        assertEquals("99", quantity.getText().toString());
        assertEquals(add.getString(R.string.intervention), ShadowToast.getTextOfLatestToast());

        // "How cooked" needs exactly one: tapping the chosen one keeps it, another one replaces it.
        assertTrue(tapModifier(add, "Medium"));
        // Tapping the already chosen "Medium" keeps it selected (the first assert); tapping "Well
        // done" selects it and drops Medium, as the single stored modifier below shows.
        assertTrue(tapModifier(add, "Well done"));
        clickAdd(add);
        BackendTestRunner.waitUntil(add::isFinishing);
        OrderItem item = basket(1).getBasketItems().iterator().next();
        // The quantity set on the add screen is stored on the basket row.
        assertEquals(99, item.getQuantity());
        assertEquals(1, item.getItemModifiers().size());
        assertEquals("Well done", item.getItemModifiers().iterator().next().getModifierDesc());
    }

    /** The quantity arrows draw in the colour they are given. */
    @Test
    public void triangleDrawsInItsNewColour() {
        // Built in code with a null AttributeSet, so no XML colour is involved; only setColour
        // decides the paint.
        TriangleView triangle = new TriangleView(RuntimeEnvironment.getApplication(), null);
        triangle.setColour(Color.RED);
        Canvas canvas = new Canvas();
        triangle.draw(canvas);
        // Robolectric's canvas shadow records drawn paths; index 0 is the first path drawn.
        assertEquals(Color.RED, shadowOf(canvas).getDrawnPathPaint(0).getColor());
    }

    /** Category ids above 46340 still get their own per-venue ids. */
    @Test
    public void largeCategoryIdsGetDistinctVenueIds() {
        // 1250075002 equals (50000+1)(50000+2)/2 + 1, the Cantor pairing of 50000 and 1; the
        // product 2500150002 exceeds Integer.MAX_VALUE, so this value comes out only if that
        // product is not computed in int.
        assertEquals(1250075002L, Utils.getCantorPairId(50000, 1));
        // The Cantor pairings of these pairs, 9746523154 and 1156588562, differ by exactly 2^33,
        // so they would be equal if truncated to 32 bits.
        assertNotEquals(Utils.getCantorPairId(139616, 1), Utils.getCantorPairId(48093, 2));
    }

    @Test
    public void productMissingFromMenuShowsModal() {
        ProductActivity menu = openMenu(1);
        // Product 9999 is not in venue 1's menu; posting the click on the menu's bus copies what a
        // tile tap sends.
        ProductClickEvent click = new ProductClickEvent();
        click.product = new Product();
        click.product.setId(9999);
        menu.bus.post(click);
        Intent next = shadowOf(menu).getNextStartedActivity();
        AddProductActivity add = Robolectric.buildActivity(AddProductActivity.class, next).setup().get();
        BackendTestRunner.waitUntil(add::isFinishing);
        // AddProductActivity starts the modal through its application, so the start is read from
        // the application's shadow, not the activity's.
        Intent modal = shadowOf(add.getApplication()).getNextStartedActivity();
        assertEquals(ModalActivity.class.getName(), modal.getComponent().getClassName());
        assertEquals(add.getString(R.string.product_find_error), modal.getStringExtra("desc"));
    }

    @Test
    public void clearingTablesForLoginKeepsOnlyTheBasket() throws Exception {
        DatabaseHelper db = NortatoApplication.getInstance().getDatabaseHelper();
        db.getDao(Customer.class).create(new Customer());
        db.getDao(PaymentCard.class).create(new PaymentCard());
        db.getDao(OrderHistory.class).create(new OrderHistory());
        Order unsent = new Order();
        unsent.setVenueId(1);
        OrderDb.getDAO().create(unsent);
        Order sent = new Order();
        sent.setVenueId(1);
        // An order with an orderid stands for a sent order; sentOrders counts rows with this id.
        sent.setOrderid(77);
        OrderDb.getDAO().create(sent);

        Utils.clearTablesForLogin();
        // Clearing runs asynchronously, so wait until the unsent basket is back and the sent order
        // is gone.
        BackendTestRunner.waitUntil(() -> basket(1) != null && sentOrders() == 0);
        // The surviving basket is the same row, not a new one.
        assertEquals(unsent.getId(), basket(1).getId());
        assertEquals(0, db.getDao(Customer.class).countOf());
        assertEquals(0, db.getDao(PaymentCard.class).countOf());
        assertEquals(0, db.getDao(OrderHistory.class).countOf());
    }

    @Test
    public void favouriteVenuesAreTheFourMostLoaded() {
        // Expected ranking: venue 3 (5 loads), venue 5 (4), venue 2 (3), venue 4 (2); venue 1 with
        // a single load is fifth and falls outside the four.
        int[] loads = {1, 3, 5, 2, 4}; // venues 1 to 5
        for (int venue = 1; venue <= loads.length; venue++) {
            // Blocking on each record keeps the counts exact before the favourites are read.
            for (int i = 0; i < loads[venue - 1]; i++) VenueLoadDb.recordVenueLoad(venue, true).toBlocking().first();
        }
        assertEquals(java.util.Arrays.asList(3, 5, 2, 4), VenueLoadDb.getFavouriteVenueIds().toBlocking().first());
    }

    @Test
    public void savingABasketLeavesOtherVenuesBasketsAsTheyAre() {
        Order first = new Order();
        first.setVenueId(1);
        Order other = new Order();
        other.setVenueId(2);
        // The venue 2 order is saved first so that saving venue 1's order afterwards is what could
        // disturb it.
        BackendTestRunner.waitUntil(OrderDb.saveOrderInDb(other)::isCompleted);
        // Status is an inner class, so it is created through the order instance.
        Order.Status status = first.new Status();
        status.setStatusid(1);
        first.setStatus(status);
        BackendTestRunner.waitUntil(OrderDb.saveOrderInDb(first)::isCompleted);
        assertEquals(other.getId(), basket(2).getId());
        // An order carrying this status is not returned as venue 1's unsent basket.
        assertNull(basket(1));
    }

    static long sentOrders() {
        try {
            // Counts rows with orderid 77, the sent order created in
            // clearingTablesForLoginKeepsOnlyTheBasket.
            return OrderDb.getDAO().queryBuilder().where().eq("orderid", 77).countOf();
        } catch (java.sql.SQLException e) {
            // SQLException is checked, so it is rethrown unchecked, letting this be called inside
            // waitUntil's lambda.
            throw new AssertionError(e);
        }
    }
}
