/*
 * Pins down rules of shared helpers under Robolectric: phone, ID-card and bank-card checks,
 * formatting of server times, reading a payment result string, TitleEditText sizing from
 * attributes, and FastBaseActivity's registry of live activities.
 */
package com.pririfen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.TextView;

import com.company.pririfen.R;
import com.pririfen.alipay.PayResult;
import com.pririfen.common.FastBaseActivity;
import com.pririfen.custom.ClipImageActivity;
import com.pririfen.custom.EditUrlsActivity;
import com.pririfen.util.DateUtil;
import com.pririfen.util.ValidateUtil;
import com.pririfen.widget.TitleEditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LibraryRulesTest {

	@Test
	public void mobileIdCardAndBankCardChecks() {
		assertTrue(ValidateUtil.isMobile("13812345678"));
		assertFalse(ValidateUtil.isMobile("12812345678"));
		assertFalse(ValidateUtil.isMobile("1381234567"));
		// The 17-digit body has weighted sum 167 under the national ID checksum, which leaves 2
		// mod 11 and so gives check character X. Either case of X is expected to pass, and the
		// same body ending in 1 is expected to fail.
		assertTrue(ValidateUtil.isIdCard("11010519491231002X"));
		assertTrue(ValidateUtil.isIdCard("11010519491231002x"));
		// The older 15-digit form has a two-digit year and no check character, and it is expected
		// to pass.
		assertTrue(ValidateUtil.isIdCard("110105491231002"));
		assertFalse(ValidateUtil.isIdCard("110105194912310021"));
		// These two numbers differ only in the last digit: the first has Luhn sum 80 and passes,
		// the second has 79 and fails.
		assertTrue(ValidateUtil.isBankCard("6222021234567890128"));
		assertFalse(ValidateUtil.isBankCard("6222021234567890127"));
		assertFalse(ValidateUtil.isBankCard("411111111111111"));
	}

	@Test
	public void formatShortensServerTimeAndKeepsEmptyOrUnparsableInput() {
		assertEquals("2017-03-01 09:05", DateUtil.format("2017-03-01 09:05:33", "yyyy-MM-dd HH:mm"));
		assertEquals("", DateUtil.format("", "yyyy-MM-dd HH:mm"));
		assertNull(DateUtil.format(null, "yyyy-MM-dd HH:mm"));
		// Text that is not a date, here the word for tomorrow, comes back unchanged rather than as
		// null or an empty string.
		assertEquals("明天", DateUtil.format("明天", "yyyy-MM-dd HH:mm"));
	}

	@Test
	public void payResultReadsStatusAndMemo() {
		// Each value is read from between the braces after its key. Empty braces give an empty
		// string, not null.
		PayResult ok = new PayResult("resultStatus={9000};memo={};result={partner=\"2088\"&success=\"true\"}");
		assertEquals("9000", ok.getResultStatus());
		assertEquals("", ok.getMemo());
		PayResult cancelled = new PayResult("resultStatus={6001};memo={用户中途取消};result={}");
		assertEquals("6001", cancelled.getResultStatus());
		assertEquals("用户中途取消", cancelled.getMemo());
	}

	@Test
	@Config(qualifiers = "xhdpi")
	public void titleEditTextSizesAreTheirDimensions() {
		Application app = RuntimeEnvironment.getApplication();
		// textSize is expected to size the inner EditText and titleSize the title TextView. Both
		// point at one dimension, so a single pixel value checks both.
		TitleEditText field = new TitleEditText(app, Robolectric.buildAttributeSet()
				.addAttribute(R.attr.textSize, "@dimen/sidebar_text_size")
				.addAttribute(R.attr.titleSize, "@dimen/sidebar_text_size").build());
		float px = app.getResources().getDimension(R.dimen.sidebar_text_size);// 12sp, 24 px at xhdpi
		assertEquals(px, field.getEditText().getTextSize(), 0.1f);
		assertEquals(px, ((TextView) field.findViewById(R.id.title_edittext_title)).getTextSize(), 0.1f);
	}

	@Test
	public void tracksLiveActivitiesAndDestroysAllButOne() {
		TestPririFen.install(RuntimeEnvironment.getApplication());
		FastBaseActivity.exit();
		ActivityController<EditUrlsActivity> edit = Robolectric.buildActivity(EditUrlsActivity.class).create();
		ActivityController<ClipImageActivity> clip = Robolectric.buildActivity(ClipImageActivity.class).create();
		// current already during onCreate, before onResume
		assertSame(clip.get(), FastBaseActivity.getCurrentActivity());
		assertSame(edit.get(), FastBaseActivity.containActivity(EditUrlsActivity.class));

		// Every tracked activity except those of the given class is expected to finish, so the
		// clip screen stays.
		FastBaseActivity.destoryActivitys(ClipImageActivity.class);
		assertTrue(edit.get().isFinishing());
		assertFalse(clip.get().isFinishing());
		edit.destroy();
		assertNull(FastBaseActivity.containActivity(EditUrlsActivity.class));
		assertSame(clip.get(), FastBaseActivity.getCurrentActivity());

		// With null no class is spared, so the last tracked screen finishes as well.
		FastBaseActivity.destoryActivitys(null);
		assertTrue(clip.get().isFinishing());
	}
}
