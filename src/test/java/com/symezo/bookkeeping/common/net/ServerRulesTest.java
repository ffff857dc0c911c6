package com.symezo.bookkeeping.common.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.symezo.bookkeeping.AppTestBase;
import com.symezo.bookkeeping.accountbook.model.DataDTO;
import com.symezo.bookkeeping.common.utils.TimeUtils;
import com.symezo.bookkeeping.home.model.AccountBookArrBean;
import com.symezo.bookkeeping.home.model.AccountBookArrData;
import com.symezo.bookkeeping.home.model.bill.BookBillDTO;
import com.symezo.bookkeeping.login.model.LoginBean;
import com.symezo.bookkeeping.login.mmkv.LoginMMKV;
import com.symezo.bookkeeping.mine.model.DataDTOXX;
import com.symezo.bookkeeping.mine.model.EndBookDetailsBean;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicReference;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** The server's rules, through the app's own GetDataFromServer against the stand-in. */
public class ServerRulesTest extends AppTestBase {
    private final String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

    private static TreeMap<String, String> q(String... kv) {
        TreeMap<String, String> map = new TreeMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            map.put(kv[i], kv[i + 1]);
        }
        return map;
    }

    private static String token() {
        return LoginMMKV.getMMKV().getString(LoginMMKV.LOGIN_TOKEN, "");
    }

    private static void use(String token) {
        LoginMMKV.getMMKV().putString(LoginMMKV.LOGIN_TOKEN, token);
    }

    private static int addBook(String name) throws Exception {
        return service().addAccountBook(q("name", name, "feed_name", "猪", "variety", "")).execute().body().getInteger("data");
    }

    /** Stores a bill the way WriteActivity sends it; returns the reply code. */
    private static int addBill(int book, String type, String classify, String total) throws Exception {
        return service().insertBillDetailed(q("a_id", "" + book, "bill_type", type, "name", classify, "unit_price", "",
                "unit", "斤", "weight", "", "unit_weight", "公斤", "total_price", total, "merchant_name", "",
                "remarks", "", "bill_classify", classify)).execute().body().getCode();
    }

    private static List<AccountBookArrBean> books() throws Exception {
        JSONObject body = service().getAccountBookArr().execute().body();
        return JSON.parseObject(body.toString(), AccountBookArrData.class).getData();
    }

    private static DataDTO range(int book, String from, String to) throws Exception {
        return service().getBillDetailed(q("a_id", "" + book, "start_date", from, "end_date", to)).execute().body().getData();
    }

    @Test
    public void unknownTokenIsRefusedOnTheMainThread() throws Exception {
        use("no-such-token");
        assertEquals(401, (int) service().getAccountBookArr().execute().body().getInteger("code"));
        use("");
        final AtomicReference<Response<JSONObject>> reply = new AtomicReference<>();
        final AtomicReference<Boolean> onMain = new AtomicReference<>();
        service().getAccountBookArr().enqueue(new Callback<JSONObject>() {
            @Override
            public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                onMain.set(Looper.myLooper() == Looper.getMainLooper());
                reply.set(response);
            }

            @Override
            public void onFailure(Call<JSONObject> call, Throwable t) {
            }
        });
        await(() -> reply.get() != null);
        assertEquals(401, (int) reply.get().body().getInteger("code"));
        assertTrue(onMain.get());
    }

    @Test
    public void smsCodeMustMatchAndIsUsedOnce() throws Exception {
        String phone = newPhone();
        service().getPhoneCode(q("phone", phone)).execute();
        String code = server.lastCode(phone);
        HashMap<String, String> form = new HashMap<>(q("phone", phone, "type", "phone",
                "code", code.equals("000000") ? "111111" : "000000"));
        LoginBean wrong = service().Login(form).execute().body();
        assertNotEquals(200, (int) wrong.getCode());
        assertNull(wrong.getData());
        form.put("code", code);
        LoginBean right = service().Login(form).execute().body();
        assertEquals(200, (int) right.getCode());
        assertEquals(phone, right.getData().getPhone());
        assertNotEquals(200, (int) service().Login(form).execute().body().getCode());
        use(right.getData().getToken());
        assertEquals(200, (int) service().getAccountBookArr().execute().body().getInteger("code"));
    }

    @Test
    public void totalsComeFromStoredBills() throws Exception {
        login();
        int pigs = addBook("一号栏"), cows = addBook("二号栏");
        assertEquals(200, addBill(pigs, "0", "卖猪", "1200.5"));
        addBill(pigs, "0", "卖猪", "100");
        addBill(pigs, "1", "饲料", "300");
        addBill(pigs, "1", "疫苗", "50.25");
        addBill(cows, "0", "卖牛", "7");

        com.symezo.bookkeeping.home.model.bill.DataDTO info =
                service().getBillInfo(q("a_id", "" + pigs)).execute().body().getData();
        for (double income : new double[]{info.getTotalIncome(), info.getWeekIncome(), info.getMonthIncome(), info.getYearIncome()}) {
            assertEquals(1300.5, income, 0);
        }
        for (double out : new double[]{info.getTotalExpenditure(), info.getWeekExpenditure(), info.getMonthExpenditure(), info.getYearExpenditure()}) {
            assertEquals(350.25, out, 0);
        }
        BookBillDTO cowRow = info.getBookBill().get(1);
        assertEquals("二号栏", cowRow.getBookName());
        assertEquals(7.0, cowRow.getIncome(), 0);
        assertEquals(2, info.getBookBill().size());
        assertEquals("卖猪", info.getIncomeDetailed().get(0).getBill_classify());
        assertEquals(2, (int) info.getIncomeDetailed().get(0).getQuantity());
        assertEquals("疫苗", info.getExpenditureDetailed().get(1).getBill_classify());

        for (String[] period : new String[][]{TimeUtils.getFirstDayAndLastDayOfDay1("yyyy-MM-dd"),
                TimeUtils.getFirstDayAndLastDayOfMonth1("yyyy-MM-dd"), TimeUtils.getFirstDayAndLastDayOfYear1("yyyy-MM-dd")}) {
            DataDTO data = range(pigs, period[0], period[1]);
            assertEquals(1300.5, data.getTotalIncome(), 0);
            assertEquals(350.25, data.getTotalExpenditure(), 0);
            assertEquals(2, data.getIncomeDetailed().size());
        }
        String yesterday = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() - 86400000L));
        DataDTO day = range(pigs, today, today);
        assertEquals(100.0, day.getIncomeDetailed().get(0).getTotal_price(), 0);
        assertEquals("饲料", day.getExpenditureDetailed().get(1).getName());
        DataDTO before = range(pigs, "2000-01-01", yesterday);
        assertEquals(0.0, before.getTotalIncome() + before.getTotalExpenditure(), 0);
        assertTrue(before.getIncomeDetailed().isEmpty());

        com.symezo.bookkeeping.statistics.model.DataDTO groups =
                service().getBillDetailedGrou(q("a_id", "" + pigs)).execute().body().getData();
        assertEquals(1300.5, groups.getIncomeTotlePrice(), 0);
        assertEquals(300.0, groups.getExpenditureDetailed().get(0).getTotal(), 0);
    }

    @Test
    public void boundUserSeesOwnersBooksWithTheBindsPermissions() throws Exception {
        String friendPhone = login();
        String friend = token();
        login();
        String owner = token();
        int book = addBook("共享栏");
        addBill(book, "0", "卖猪", "80");
        service().addBind(q("phone", friendPhone, "permissions", "0", "account_book_permissions", "0")).execute();
        int bind = service().getBindArr(q()).execute().body().getData().get(0).getId();

        use(friend);
        AccountBookArrBean shared = books().get(0);
        assertEquals(book, shared.getId());
        assertEquals(1, shared.getIsBind());
        assertEquals(0, shared.getPermissions());
        assertTrue(service().getAccountBook(q()).execute().body().getData().isEmpty());
        int bill = range(book, today, today).getIncomeDetailed().get(0).getId();
        TreeMap<String, String> edit = q("a_id", "" + book, "id", "" + bill, "bill_type", "0", "name", "卖猪",
                "total_price", "90.0", "unit_price", "", "unit", "斤", "weight", "", "unit_weight", "公斤",
                "merchant_name", "张三", "remarks", "");
        assertNotEquals(200, (int) service().updateBillDetailed(edit).execute().body().getCode());

        use(owner);
        service().updatePermissions(q("id", "" + bind, "permissions", "1", "account_book_permissions", "1")).execute();
        use(friend);
        assertEquals(1, books().get(0).getPermissions());
        assertEquals(1, service().getAccountBook(q()).execute().body().getData().size());
        assertEquals(200, (int) service().updateBillDetailed(edit).execute().body().getCode());
        assertEquals("张三", service().selectDetailedById(q("id", "" + bill)).execute().body().getData().getMerchant_name());
        assertEquals(90.0, range(book, today, today).getTotalIncome(), 0);

        use(owner);
        service().cancelBind(q("id", "" + bind)).execute();
        use(friend);
        assertTrue(books().isEmpty());
    }

    @Test
    public void closedBookMovesToTheClosedListWithItsTotals() throws Exception {
        login();
        int open = addBook("留下"), closed = addBook("出栏");
        addBill(closed, "0", "卖猪", "500");
        addBill(closed, "1", "饲料", "120.5");
        service().endAccountBook(q("id", "" + closed)).execute();

        assertEquals(1, books().size());
        assertEquals(open, books().get(0).getId());
        assertEquals(1, service().getAccountBook(q()).execute().body().getData().size());
        assertNotEquals(200, addBill(closed, "0", "卖猪", "1"));
        EndBookDetailsBean ended = service().getAccountBookEndDetails(q()).execute().body();
        com.symezo.bookkeeping.mine.model.DataDTO row = ended.getData().get(0);
        assertEquals(1, ended.getData().size());
        assertEquals("出栏", row.getName());
        assertEquals(500.0, row.getTotalIncome(), 0);
        assertEquals(120.5, row.getTotalExpenditure(), 0);
        assertEquals(today, row.getStartDate());
        assertEquals(today, row.getEndDate());
    }

    @Test
    public void versionCheckOffersOnlyANewerVersion() throws Exception {
        use("");
        try {
            server.setNewestVersion("1.10", true);
            DataDTOXX newer = service().getEditionUpdate(q("version", "1.9.3")).execute().body().getData();
            assertTrue(newer.getIsUpdate());
            assertTrue(newer.getForceUpdate());
            assertTrue(newer.getUrl().endsWith("/bookkeeping-1.10.apk"));
            DataDTOXX same = service().getEditionUpdate(q("version", "1.10.0")).execute().body().getData();
            assertFalse(same.getIsUpdate());
            assertFalse(same.getForceUpdate());
        } finally {
            server.setNewestVersion("1.0", false);
        }
    }
}
