/*
 * Exercises the product screen: the option widgets built from the product's server data, the
 * quantity buttons, the required-option checks and add-to-cart. The stored cart slots are then
 * read back. open starts the screen and waits until the add button is visible, which the tests
 * take as the details having loaded. Cart contents are checked in the cart shared preferences,
 * where slot N holds a JSON array whose first object is the item.
 */
package www.delfoo.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

public class ProductActivityTest extends AppTestSupport {

	/** Opens the product as a vendor's menu does and waits for its details. */
	private static ProductActivity open(String productId, String vendorId, String vendorName) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductActivity.class)
				.putExtra("product_id", productId).putExtra("vendor_id", vendorId).putExtra("vendor_name", vendorName);
		final ProductActivity product = start(ProductActivity.class, intent);
		waitFor(() -> product.findViewById(R.id.add_to_cart_btn).getVisibility() == View.VISIBLE);
		return product;
	}

	/**
	 * Reads the first item of slot N. An absent slot yields an empty string, which JSONArray
	 * rejects with an exception, failing the test.
	 */
	private static JSONObject item(int slot) throws Exception {
		return new JSONArray(prefs("cart").getString("cartdata" + slot, "")).getJSONObject(0);
	}

	/**
	 * The quantity row's children are used by position: child 0 lowers the count and child 2
	 * raises it, as the quantity tests show.
	 */
	private static void clickQuantity(ProductActivity product, int child) {
		((ViewGroup) product.findViewById(R.id.product_qty_layout)).getChildAt(child).performClick();
	}

	/** Types the text into the field below the option's heading. */
	private static void fill(ProductActivity product, String heading, String text) {
		// The option's edit field is the view right after its heading in the same parent, so the
		// heading text must match exactly.
		TextView name = find(product.findViewById(R.id.product_main_layout), heading);
		ViewGroup options = (ViewGroup) name.getParent();
		((EditText) options.getChildAt(options.indexOfChild(name) + 1)).setText(text);
	}

	@Test
	public void productShowsItsChoicesAndAddsTheChosenItemWithEveryTickedValue() throws Exception {
		ProductActivity product = open("201", "101", "Pizza Piazza");
		String shown = texts(product.findViewById(R.id.product_main_layout));
		for (String text : new String[] { "Margherita", "Tomato, mozzarella and basil", "₹ 199", "Size", "Regular",
				"Large", "Extra Toppings", "Cheese  [ +30 ]", "Olives  [ +20 ]", "Crust", "Thin", "Cooking Note" }) {
			assertTrue(text, shown.contains(text));
		}
		// The diet spinner has two entries. Index 1 is stored as Jain, and index 1 of the taste
		// spinner is stored as Spicy.
		Spinner diet = (Spinner) product.findViewById(R.id.diet_spinner);
		assertEquals(2, diet.getCount());
		diet.setSelection(1);
		((Spinner) product.findViewById(R.id.taste_spinner)).setSelection(1);
		// The numeric ids are ones the screen gives its option value views: 1102 is the Large
		// size, and 1201 and 1202 are the two ticked toppings. Thin is never clicked yet is
		// expected among the stored options.
		product.findViewById(1102).performClick();
		product.findViewById(1201).performClick();
		product.findViewById(1202).performClick();
		// Up, up, down takes the quantity 1 → 2 → 3 → 2. The stored total is 2 × 199 = 398, so
		// option prices are not added into it.
		clickQuantity(product, 2);
		clickQuantity(product, 2);
		clickQuantity(product, 0);
		((EditText) product.findViewById(R.id.special_inst_text)).setText("Cut in eight");
		product.findViewById(R.id.add_to_cart_btn).performClick();

		assertEquals("Margherita Added To Your Cart", ShadowToast.getTextOfLatestToast());
		assertTrue(product.isFinishing());
		assertEquals("1", ((TextView) product.findViewById(R.id.cart_count)).getText().toString());
		JSONObject item = item(1);
		assertEquals(2, item.getInt("quantity"));
		assertEquals(398, item.getInt("total"));
		assertEquals("Jain", item.getString("diet_name"));
		assertEquals("Spicy", item.getString("taste_name"));
		assertEquals("Cut in eight", item.getString("special_instruction"));
		String options = item.getJSONArray("option").toString();
		for (String value : new String[] { "Large", "Cheese", "Olives", "Thin" }) {
			assertTrue(value, options.contains("\"option_value\":\"" + value + "\""));
		}
		// Option prices and option value ids are stored as strings.
		assertTrue(options.contains("\"option_price\":\"20\""));
		assertTrue(options.contains("\"option_value_id\":\"1301\""));
		// The Cooking Note text option is left empty and must not be stored.
		assertFalse(options.contains("Cooking Note"));
	}

	@Test
	public void everyTextOptionAndARadioValueSharingAnOptionsIdReachTheCart() throws Exception {
		ProductActivity product = open("203", "101", "Pizza Piazza");
		// Product 203 has two text options and a radio value, Four, that shares an options id with
		// another option. The stored entry must keep value id 31 beside that value.
		fill(product, "Deliver At", "8 PM");
		fill(product, "Name On Box", "Asha");
		find(product.findViewById(R.id.product_main_layout), "Four").performClick();
		product.findViewById(R.id.add_to_cart_btn).performClick();
		String options = item(1).getJSONArray("option").toString();
		assertTrue(options, options.contains("\"option_value\":\"8 PM\"") && options.contains("\"option_value\":\"Asha\"")
				&& options.contains("\"option_value\":\"Four\",\"option_value_id\":\"31\""));
	}

	@Test
	@Config(qualifiers = "xhdpi")
	public void aSingleDietAndTasteShowAtTheirTextSizeOnADenseScreen() throws Exception {
		final ProductActivity product = open("203", "101", "Pizza Piazza");
		// The diet and taste labels may appear after the add button, so this also waits for the
		// taste label.
		waitFor(() -> find(product.findViewById(R.id.product_taste_display_layout), "Mild") != null);
		float size = product.getResources().getDimension(R.dimen.info_text);
		assertEquals(size, find(product.findViewById(R.id.product_diet_display_layout), "Vegetarian").getTextSize(), 0.5f);
		assertEquals(size, find(product.findViewById(R.id.product_taste_display_layout), "Mild").getTextSize(), 0.5f);
	}

	@Test
	public void aRequiredTextOptionMustHoldText() throws Exception {
		ProductActivity product = open("202", "101", "Pizza Piazza");
		product.findViewById(R.id.add_to_cart_btn).performClick();
		// The refusal toast names the option's heading, and nothing is stored until its field
		// holds text.
		assertEquals("Name On Box Required! Please Select", ShadowToast.getTextOfLatestToast());
		assertFalse(prefs("cart").contains("cartcount"));
		fill(product, "Name On Box", "Asha");
		product.findViewById(R.id.add_to_cart_btn).performClick();
		assertTrue(item(1).getJSONArray("option").toString().contains("\"option_value\":\"Asha\""));
	}

	@Test
	public void quantityStaysAtLeastOneAndARequiredOptionMustBeFilled() throws Exception {
		ProductActivity product = open("201", "101", "Pizza Piazza");
		EditText quantity = (EditText) product.findViewById(R.id.qty_text);
		// Lowering at 1 keeps 1, lowering an empty field leaves it empty, and raising from empty
		// gives 1.
		clickQuantity(product, 0);
		assertEquals("1", quantity.getText().toString());
		quantity.setText("");
		clickQuantity(product, 0);
		assertEquals("", quantity.getText().toString());
		clickQuantity(product, 2);
		assertEquals("1", quantity.getText().toString());
		product.findViewById(R.id.add_to_cart_btn).performClick();
		// With no size picked the add is refused and the screen stays open.
		assertEquals("Size Required! Please Select", ShadowToast.getTextOfLatestToast());
		assertFalse(product.isFinishing());
		assertFalse(prefs("cart").contains("cartcount"));
	}

	@Test
	public void secondProductAddsARowAndTheSameProductRaisesQuantityAndTotal() throws Exception {
		// Two different products fill slots 1 and 2.
		open("204", "101", "Pizza Piazza").findViewById(R.id.add_to_cart_btn).performClick();
		open("213", "102", "Punjab Dhaba").findViewById(R.id.add_to_cart_btn).performClick();
		assertEquals(2, prefs("cart").getInt("cartcount", 0));
		assertEquals("Butter Naan", item(2).getString("product_name"));

		ProductActivity again = open("204", "101", "Pizza Piazza");
		// Adding 2 more of product 204 to the stored 1 gives 3. The total 267 is 3 × 89 by these
		// numbers.
		clickQuantity(again, 2);
		again.findViewById(R.id.add_to_cart_btn).performClick();
		assertEquals(2, prefs("cart").getInt("cartcount", 0));
		assertEquals(3, item(1).getInt("quantity"));
		assertEquals(267, item(1).getInt("total"));

		// The same product with other choices is a row of its own
		ProductActivity regular = open("201", "101", "Pizza Piazza");
		regular.findViewById(1101).performClick();
		regular.findViewById(R.id.add_to_cart_btn).performClick();
		ProductActivity large = open("201", "101", "Pizza Piazza");
		large.findViewById(1102).performClick();
		large.findViewById(R.id.add_to_cart_btn).performClick();
		// Regular and Large each take a new slot, 3 and 4, in the order they were added.
		assertEquals(4, prefs("cart").getInt("cartcount", 0));
		assertTrue(item(3).getJSONArray("option").toString().contains("Regular"));
		assertTrue(item(4).getJSONArray("option").toString().contains("Large"));
	}
}
