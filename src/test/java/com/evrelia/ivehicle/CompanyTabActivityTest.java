/*
 * Drives the screens the yg account reaches after sign-in and the shake screen: the tab host with
 * its banner, the overview tab of per-area counts, and the company search tab. open, overview and
 * search are the entry helpers. find types a name, taps search and waits for the row count, while
 * name, boxes and checkVehicleTabs read back list rows, area check boxes and the state left when a
 * company's vehicle tabs open. Expected figures come from the test centre's data, which a test may
 * edit before it opens the screens.
 */
package com.evrelia.ivehicle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evrelia.ivehicle.testing.AppTestBase;

import java.util.Map;

import org.junit.Test;

public class CompanyTabActivityTest extends AppTestBase {

	@Test
	public void opensOnTheOverviewTabBelowTheBanner() throws Exception {
		CompanyTabActivity tabs = open();
		assertTrue(tabs.getLocalActivityManager().getCurrentActivity() instanceof ComplexYgActivity);
		assertTrue(tabs.findViewById(R.id.adInfo).getBackground() == app().adpic);
		click(tabs.findViewById(R.id.adInfo));
		// Tapping the banner starts a view of the application's ad address.
		assertEquals("http://www.example.com/ad", shadowOf((Activity) tabs).getNextStartedActivity().getDataString());
		click(tabs.getTabWidget().getChildTabViewAt(1));
		assertTrue(tabs.getLocalActivityManager().getCurrentActivity() instanceof CompanySearchActivity);
	}

	@Test
	public void overviewShowsTotalAndAreaCountAndBackAsksToQuit() throws Exception {
		ComplexYgActivity overview = overview();
		assertEquals("5", text(overview, R.id.tvsrwzs1));
		assertEquals("2", text(overview, R.id.linesq1));
		// onKeyDown returns true for Back, consuming it, and shows the quit prompt instead of
		// closing the screen.
		assertTrue(overview.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals("是否退出应用程序？", latestAlert());
	}

	@Test
	public void overviewShowsOnlyAreasWithRecordsAndTotalOpensAll() throws Exception {
		ComplexYgActivity overview = overview();
		// line KS WZ WJ TC XC CS ZJG, run SQ KS WZ CS: the count, or "-" where the row stays hidden
		int[] rows = { R.id.tr_line_ks, R.id.tr_line_wz, R.id.tr_line_wj, R.id.tr_line_tc, R.id.tr_line_xc, R.id.tr_line_cs,
				R.id.tr_line_zjg, R.id.tr_run_sq, R.id.tr_run_ks, R.id.tr_run_wz, R.id.tr_run_cs };
		String shown = "";
		for (int id : rows)
			shown += overview.findViewById(id).getVisibility() == View.VISIBLE ? ((TextView) ((LinearLayout) overview.findViewById(id)).getChildAt(0)).getText() : "-";
		// Read against the row list: line KS, WZ and CS show 1 each, run SQ and KS show 2 each,
		// and run CS shows 1; the rows without records stay hidden.
		assertEquals("11---1-22-1", shown);
		assertEquals("5", text(overview, R.id.tvsrwzs2));
		// Tapping the total opens every company: five rows, each with its count in brackets after
		// the name.
		click(overview.findViewById(R.id.tvsrwzs2));
		ListView list = (ListView) next(overview, CompanyUnloadListActivity.class).findViewById(R.id.mylist);
		assertEquals(5, list.getCount());
		assertEquals("苏州顺达物流有限公司(电子路单数：6)", ((TextView) list.getAdapter().getView(0, null, list)).getText().toString());
	}

	@Test
	public void unqualifiedCompanyOpensItsVehiclesWithTheBackBar() throws Exception {
		ComplexYgActivity overview = overview();
		// An area count opens only that area's two companies; the second row shows its online rate
		// after the name.
		click(overview.findViewById(R.id.linesq1));
		CompanyUnloadListActivity companies = next(overview, CompanyUnloadListActivity.class);
		ListView list = (ListView) companies.findViewById(R.id.mylist);
		assertEquals(2, list.getCount());
		assertEquals("苏州安运物流公司(上线率：60%)", ((TextView) list.getAdapter().getView(1, null, list)).getText().toString());
		// Item clicks go by position, so no row view is needed.
		list.performItemClick(null, 1, 0);
		checkVehicleTabs(next(companies, VehicleTabActivity.class), "苏州安运物流公司");
	}

	@Test
	public void searchFindsByNameClearsAndOpensACompany() throws Exception {
		CompanySearchActivity search = search();
		LinearLayout row1 = (LinearLayout) search.findViewById(R.id.layoutarea1);
		// The account's areas give four boxes in one row, all checked at the start; the second row
		// stays hidden.
		assertEquals("市区 昆山 吴中 常熟", boxes(row1));
		assertEquals(View.GONE, search.findViewById(R.id.layoutarea2).getVisibility());
		ListView list = find(search, "昆山", 3);
		assertEquals("昆山捷运物流公司", name(list, 0));
		// Clear empties the name field but keeps the listed results, which can still be opened.
		click(search.findViewById(R.id.btnClear));
		assertEquals("", text(search, R.id.txtName));
		list.performItemClick(null, 0, 0);
		checkVehicleTabs(next(search, VehicleTabActivity.class), "昆山捷运物流公司");
	}

	@Test
	public void searchGoesByTheCheckedAreasInTwoRows() throws Exception {
		// Giving the second account all eight area digits fills both rows of boxes.
		centre.getData().getJSONArray("accounts").getJSONObject(1).put("AREA", "12345678");
		CompanySearchActivity search = search();
		assertEquals("太仓 相城 常熟 张家港", boxes((LinearLayout) search.findViewById(R.id.layoutarea2)));
		// The boxes carry view ids 1 to 8. With only 4 and 5 left checked, two companies match the
		// empty name.
		for (int id : new int[] { 1, 2, 3, 6, 7, 8 })
			((CheckBox) search.findViewById(id)).setChecked(false);
		ListView list = find(search, "", 2);
		assertEquals("吴江盛泽运输公司", name(list, 0));
		assertEquals("太仓港集运物流公司", name(list, 1));
		((CheckBox) search.findViewById(4)).setChecked(false);
		((CheckBox) search.findViewById(5)).setChecked(false);
		// With every box unchecked the search finds nothing and says so in a toast.
		find(search, "", 0);
		assertEquals("未查询到相关企业信息！", latestToast());
	}

	@Test
	public void moreFooterLoadsTheNextPageUntilAllAreShown() throws Exception {
		CompanySearchActivity search = search();
		// Eleven rows mean a page of ten plus the footer for more.
		ListView list = find(search, "", 11);
		assertEquals(1, list.getFooterViewsCount());
		click(list.getAdapter().getView(10, null, list).findViewById(R.id.btnNext));
		// The second page brings the twelfth company, and with all of them shown the footer is
		// removed.
		waitFor(() -> list.getCount() == 12);
		assertEquals(0, list.getFooterViewsCount());
		assertEquals("常熟华东运输公司", name(list, 11));
		// A fresh search starts again at page one and puts the footer back.
		find(search, "", 11);
		assertEquals(1, list.getFooterViewsCount());
	}

	private static CompanyTabActivity open() throws Exception {
		YaoYiYaoActivity shake = next(signIn(YG_PHONE, PASSWORD, true), YaoYiYaoActivity.class);
		// The shake button leads from the shake screen to the tab host.
		click(shake.findViewById(R.id.shakeImgBtn));
		return next(shake, CompanyTabActivity.class);
	}

	private static ComplexYgActivity overview() throws Exception {
		Activity overview = open().getLocalActivityManager().getCurrentActivity();
		// The total reads 0 until the figures arrive, so waiting for another value means the
		// overview has loaded.
		waitFor(() -> !text(overview, R.id.tvsrwzs2).equals("0"));
		return (ComplexYgActivity) overview;
	}

	private static CompanySearchActivity search() throws Exception {
		CompanyTabActivity tabs = open();
		click(tabs.getTabWidget().getChildTabViewAt(1));
		return (CompanySearchActivity) tabs.getLocalActivityManager().getCurrentActivity();
	}

	/** Searches for name in the checked areas and waits for the list to hold that many rows (footer included). */
	private static ListView find(CompanySearchActivity search, String name, int rows) throws Exception {
		ListView list = (ListView) search.findViewById(R.id.mylist);
		((EditText) search.findViewById(R.id.txtName)).setText(name);
		click(search.findViewById(R.id.btnSearch));
		// The adapter is null until the first answer arrives, so it must be checked before the
		// rows are counted.
		waitFor(() -> list.getAdapter() != null && list.getCount() == rows);
		return list;
	}

	private static String name(ListView list, int i) {
		return (String) ((Map<?, ?>) list.getItemAtPosition(i)).get("companyname");
	}

	private static String boxes(LinearLayout row) {
		String s = "";
		for (int i = 0; i < row.getChildCount(); i++)
			s += (i > 0 ? " " : "") + ((CheckBox) row.getChildAt(i)).getText() + (((CheckBox) row.getChildAt(i)).isChecked() ? "" : "(unchecked)");
		return s;
	}

	private static void checkVehicleTabs(VehicleTabActivity tabs, String company) {
		assertEquals(company, app().companyname);
		// Opening a company stores its name and group in the application state; the test data
		// gives group 102.
		assertEquals("102", app().groupidn);
		assertEquals(View.VISIBLE, tabs.findViewById(R.id.topbar).getVisibility());
		assertEquals(company, text(tabs, R.id.txttop));
		assertTrue(tabs.getLocalActivityManager().getCurrentActivity() instanceof VehicleListActivity);
	}
}
