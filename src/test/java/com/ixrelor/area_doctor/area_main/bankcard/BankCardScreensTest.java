/*
 * Drives the doctor's bank-card screens under Robolectric against the test server inherited from
 * DoctorTest: the card list, entering a holder and number, filling the mobile, and the code
 * verification that binds the card. Each test signs a doctor in, seeds server.store, builds one
 * activity from an intent, clicks its button, then polls with idleUntil until the next screen has
 * been started. It then checks the started intent, the texts on the screen, or what the server
 * stored or received. The add and verify tests also seed an issuer record matching the card's
 * first six digits before building any screen.
 */
package com.ixrelor.area_doctor.area_main.bankcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.daltevik.wentang.R;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.ixrelor.area_doctor.DoctorTest;
import com.ixrelor.area_doctor.MainActivity_dr;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The doctor's bank cards: the list, adding one by its number, the holder's mobile and its verification. */
public class BankCardScreensTest extends DoctorTest {
    /** A number of the issuer published below whose check digit holds. */
    static final String CARD = "6222021234567890128";

    /** Signs a doctor in, the card issuer of CARD's first digits published. */
    private void signInWithTheIssuerPublished() throws Exception {
        signInDoctor();
        JsonObject issuer = new JsonObject();
        issuer.addProperty("bin", "622202");
        issuer.addProperty("issuer", "工商银行");
        issuer.addProperty("type", "借记卡");
        // The issuer is stored under owner 0 rather than the doctor's uid, keyed by "622202", the
        // first six digits of CARD, so a lookup for CARD can find it.
        server.store.add(0, "cardIssuer", issuer);
    }

    @Test
    public void listShowsEachCardsIssuerAndTailAndBackGoesToTheMeTab() throws Exception {
        signInDoctor();
        JsonObject card = new JsonObject();
        card.addProperty("number", CARD);
        card.addProperty("issuer", "工商银行");
        server.store.add(doctor.uid, "bankcard", card);
        BankCardListActivity list = Robolectric.buildActivity(BankCardListActivity.class).setup().get();
        ListView cards = list.findViewById(R.id.lv_bankcard);
        // The adapter is set only after the card list has been fetched, so the row can be inflated
        // only once this wait succeeds.
        assertTrue(idleUntil(() -> cards.getAdapter() != null));
        View row = cards.getAdapter().getView(0, null, cards);
        assertEquals("工商银行", ((TextView) row.findViewById(R.id.tv_bankcard_name)).getText().toString());
        // The row shows only the last four digits of CARD, 0128, after a fixed prefix, not the
        // whole number.
        assertEquals("尾号0128", ((TextView) row.findViewById(R.id.tv_bankcard_number)).getText().toString());

        list.findViewById(R.id.btn_add_bankcard).performClick();
        assertEquals(AddBankCardActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
        // Back does not just finish: it starts the main screen with from_bankcard set, which the
        // next two assertions check.
        list.onBackPressed();
        Intent main = shadowOf(list).getNextStartedActivity();
        assertEquals(MainActivity_dr.class.getName(), main.getComponent().getClassName());
        assertTrue(main.getBooleanExtra("from_bankcard", false));
    }

    @Test
    public void addingRefusesANumberThatIsNoCardAndNamesTheIssuerOfOne() throws Exception {
        signInWithTheIssuerPublished();
        AddBankCardActivity add = Robolectric.buildActivity(AddBankCardActivity.class).setup().get();
        ((EditText) add.findViewById(R.id.et_name)).setText("王医生");
        EditText number = add.findViewById(R.id.et_card_number);
        // This number differs from CARD only in its last digit, so its check digit fails.
        number.setText("6222021234567890123");
        add.findViewById(R.id.btn_next_step).performClick();
        // Even the invalid number reaches the issuer lookup once; the test only waits for that
        // request before typing the valid number.
        assertTrue(idleUntil(() -> count("/api/bankcard/1.0/bank_number") == 1));
        number.setText(CARD);
        add.findViewById(R.id.btn_next_step).performClick();
        Intent[] next = new Intent[1];
        // getNextStartedActivity consumes the intent it returns, so the first one found is kept in
        // a one-slot array that the lambda can write to, and later polls stop on it.
        assertTrue(idleUntil(() -> next[0] != null || (next[0] = shadowOf(add).getNextStartedActivity()) != null));
        assertEquals("the wrong check digit opened nothing", 2, count("/api/bankcard/1.0/bank_number"));
        // With the valid number's intent already taken, an empty queue proves the first click
        // started no screen.
        assertNull(shadowOf(add).getNextStartedActivity());

        FillBankCardInfoActivity fill = Robolectric.buildActivity(FillBankCardInfoActivity.class, next[0]).setup().get();
        // The title joins the issuer name and card type from the lookup with nothing between them.
        assertEquals("工商银行借记卡", ((TextView) fill.findViewById(R.id.tv_name)).getText().toString());
    }

    @Test
    public void fillingTheMobileSendsItACodeAndOpensTheVerification() throws Exception {
        signInDoctor();
        BankCardInfoPOJO.BankCard card = new BankCardInfoPOJO.BankCard();
        card.setHolder("王医生");
        card.setNumber(CARD);
        // The lookup result and the card are passed as extras, as the add screen would pass them,
        // so the test needs no issuer record.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FillBankCardInfoActivity.class)
                .putExtra("key_number_bankcard", new Gson().fromJson("{\"issuer\":\"工商银行\",\"type\":\"借记卡\"}", BankNumberPOJO.class))
                .putExtra("key_bankcard", card);
        FillBankCardInfoActivity fill = Robolectric.buildActivity(FillBankCardInfoActivity.class, intent).setup().get();
        ((EditText) fill.findViewById(R.id.et_mobile)).setText("13811112222");
        fill.findViewById(R.id.btn_next_step).performClick();
        Intent[] next = new Intent[1];
        assertTrue(idleUntil(() -> next[0] != null || (next[0] = shadowOf(fill).getNextStartedActivity()) != null));
        assertEquals(VerifyNumberActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals("13811112222", next[0].getStringExtra("phone"));
        // A code must now be stored for the typed mobile, showing that the click asked the server
        // to send one.
        assertTrue("the code was sent", server.store.codeOf("13811112222") != null);
    }

    @Test
    public void verifyingBindsTheCardAndOpensTheList() throws Exception {
        signInWithTheIssuerPublished();
        BankCardInfoPOJO.BankCard card = new BankCardInfoPOJO.BankCard();
        card.setHolder("王医生");
        card.setNumber(CARD);
        card.setIssuer("工商银行");
        card.setType("借记卡");
        card.setMobile("13811112222");
        VerifyNumberActivity verify = Robolectric.buildActivity(VerifyNumberActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), VerifyNumberActivity.class).putExtra("phone", "13811112222")
                        .putExtra("key_bankcard", card)).setup().get();
        assertEquals("13811112222", ((TextView) verify.findViewById(R.id.tv_phone)).getText().toString());
        // No code is typed here; the test only checks that the click leads to the list and that
        // the card is stored under the doctor with its holder.
        verify.findViewById(R.id.btn_login).performClick();
        Intent[] next = new Intent[1];
        assertTrue(idleUntil(() -> next[0] != null || (next[0] = shadowOf(verify).getNextStartedActivity()) != null));
        assertEquals(BankCardListActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals("王医生", server.store.find(doctor.uid, "bankcard", "number", CARD).get("holder").getAsString());
    }

    @Test
    public void verifyingSendsTheTypedCodeWithTheCard() throws Exception {
        signInWithTheIssuerPublished();
        BankCardInfoPOJO.BankCard card = new BankCardInfoPOJO.BankCard();
        card.setHolder("王医生");
        card.setNumber(CARD);
        card.setIssuer("工商银行");
        card.setType("借记卡");
        card.setMobile("13811112222");
        // The test asks the server for the mobile's current code itself, so it knows what to type
        // before the screen sends anything.
        String code = server.store.sendCode("13811112222");
        VerifyNumberActivity verify = Robolectric.buildActivity(VerifyNumberActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), VerifyNumberActivity.class).putExtra("phone", "13811112222")
                        .putExtra("key_bankcard", card)).setup().get();
        ((EditText) verify.findViewById(R.id.edt_code)).setText(code);
        verify.findViewById(R.id.btn_login).performClick();
        assertTrue(idleUntil(() -> {
            // The request log is locked while it is streamed, so a request recorded at the same
            // moment cannot disturb the scan.
            synchronized (server.received) {
                // The bind request must carry the very code typed into edt_code under the
                // verifyCode parameter.
                return server.received.stream().anyMatch(r -> r.path.equals("/api/bankcard/1.0/bind_bankcard") && code.equals(r.param("verifyCode")));
            }
        }));
    }
}
