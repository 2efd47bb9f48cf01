/*
 * Shows the shopping cart kept in the "cart" preferences, where cartcount gives the number of
 * slots and each slot cartdataN, numbered from 1, holds a JSON array whose first object is one
 * product line. onCreateView first collects each distinct vendor in first-seen order. It then
 * scans all slots again per vendor to add product rows and a vendor subtotal, and ends with
 * extra-item buttons and the subtotal, alert, delivery, credit and total rows drawn from the
 * constructor's delivery object. Each remove icon passes its slot number to removeProduct, which
 * rewrites the slots and restarts the host activity.
 */
package www.delfoo.com;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CartFragment extends Fragment
{
    /**
     * Grand total shown in the Total row: sub_total plus the delivery value, then minus the credit
     * field whatever its sign. It is changed only inside onCreateView, starting from the field's
     * initial zero.
     */
    int total=0;
    /**
     * Sum of every vendor's subtotal, that is product price times quantity plus each option price
     * times quantity; it feeds both the Sub-Total row and total.
     */
    int sub_total=0;
    /**
     * Used to create every view built here and to open both preference files; when null,
     * onCreateView returns no view.
     */
    Context context;
    /**
     * Delivery details read by key: time_estimation, value, title, alert and credit. Each read
     * sits in its own try block, so a missing key is logged or ignored and the rest of the screen
     * is still built.
     */
    JSONObject delivery_object;
    
    /**
     * Leaves context and delivery_object null, so a fragment made this way shows nothing.
     */
    public CartFragment()
    {
    }

    /**
     * Takes the context and delivery details used to build the screen; the context is also used by
     * removeProduct.
     */
    CartFragment(Context c,JSONObject delivery_object)
    {
        this.context=c;
        this.delivery_object=delivery_object;
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Restored by the system without its data: the screen adds a filled one in its place
        if(context == null) return null;
        View view=inflater.inflate(R.layout.cart_fragment_layout, container, false);
        // vendorIdList and vendorNameList grow in step, so index i in one matches index i in the
        // other; tempVendorIdList receives the same ids and is the list searched for duplicates.
        ArrayList<String> vendorIdList = new ArrayList<String>();
        ArrayList<String> vendorNameList = new ArrayList<String>();
        ArrayList<String> tempVendorIdList=new ArrayList<String>();
        // Only the cartcount key decides whether any slots are read; without it both vendor lists
        // stay empty and no cart rows are built.
        SharedPreferences pref = context.getSharedPreferences("cart", context.MODE_PRIVATE);
        if (pref.contains("cartcount"))
        {
        // Slots are numbered from 1 to cartcount, so slot i+1 is read at loop index i.
        for (int i = 0; i < pref.getInt("cartcount", 0); i++)
        {
            // A missing slot yields the empty default, which the JSONArray constructor rejects, so
            // that slot is skipped through the catch below.
            String strJson = pref.getString("cartdata" + (i + 1), "");
            if (strJson != null)
            {
                try
                {
                    JSONArray j1 = new JSONArray(strJson);
                    int count=0;
                    Log.e("Temp Array Vendor Id", ""+tempVendorIdList.size());
                    // Adds a vendor only the first time its id appears. For slots whose vendors
                    // are A, B, A the lists end as [A, B] with their names, and this order fixes
                    // the order of vendor sections on screen.
                    if(tempVendorIdList.size()>0)
                    {
                        for (int z = 0; z < tempVendorIdList.size(); z++)
                        {
                            if (j1.getJSONObject(0).getString("vendor_id").equals(tempVendorIdList.get(z).toString()))
                            {
                                count++;
                            }
                        }
                        // count is the number of earlier entries with the same id; zero means the
                        // vendor is new.
                        if (count == 0)
                        {
                            vendorIdList.add(j1.getJSONObject(0).getString("vendor_id"));
                            vendorNameList.add(j1.getJSONObject(0).getString("vendor_name"));
                            tempVendorIdList.add(j1.getJSONObject(0).getString("vendor_id"));
                        }
                    }
                    else
                    {
                        // The first readable slot always starts the lists, as there is nothing yet
                        // to compare it with.
                        vendorIdList.add(j1.getJSONObject(0).getString("vendor_id"));
                        vendorNameList.add(j1.getJSONObject(0).getString("vendor_name"));
                        tempVendorIdList.add(j1.getJSONObject(0).getString("vendor_id"));
                    }
                }
                
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }
        }
        Log.e("Vendor Id List:", vendorIdList.toString());
        }
        else
        {
            Log.e("Error","In Else");
        }
        
        // Typeface for the icon strings such as the remove and icon_inr glyphs; font1 below is
        // used for ordinary text.
        Typeface font = Typeface.createFromAsset(context.getAssets(), "fontawesome-webfont.ttf");
        TableLayout cart_table = (TableLayout) view.findViewById(R.id.cart_table);
        // These LayoutParams objects are shared by many views in the loops below, so changing one
        // changes every row that uses it.
        TableRow.LayoutParams headingParams = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT, 1.0f);
        headingParams.setMargins(10, 10, 0, 0);
        TableRow.LayoutParams bottomParam = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT, 1.0f);
        bottomParam.setMargins(0, 5, 10, 5);
        TableRow.LayoutParams beverageParam = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, 60, 1.0f);
        beverageParam.setMargins(10, 10, 10, 10);
        TableRow.LayoutParams productNameParam=new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT,TableRow.LayoutParams.WRAP_CONTENT);
        productNameParam.setMargins(5, 2, 0, 5);
        Typeface font1 = Typeface.createFromAsset(context.getAssets(), "fonts/DroidSerif-Regular.ttf");
        // The table, from the vendor sections to the Total row, is built only when at least one
        // vendor was found; otherwise only the inflated layout and the checkout or login button
        // are shown.
        if(vendorIdList.size()>0)
        {
            
            TextView approx_delivery_time=(TextView)view.findViewById(R.id.approx_delivery_time);
            try
            {
                // Set only when the cart has vendors; a missing time_estimation is caught and
                // leaves the label as the layout defines it.
                approx_delivery_time.setText("Approx. Delivery Time:"+delivery_object.getString("time_estimation"));
            }
            catch(JSONException e)
            {
                e.printStackTrace();
            }
            // One section per distinct vendor: a grey name row, one row per product of that
            // vendor, then a Vendor Sub-Total row.
            for (int i = 0; i < vendorIdList.size(); i++)
            {
                // Reset per vendor; collects price times quantity plus every option price times
                // quantity for this vendor's slots.
                int vendor_sub_total=0;
                //creation of vendor name
                TableRow vendor_name_row = new TableRow(context);
                TextView vendor_name_label = new TextView(context);
                vendor_name_label.setText(vendorNameList.get(i));
                vendor_name_label.setTextColor(Color.parseColor("#4d4d4d"));
                vendor_name_label.setGravity(Gravity.CENTER_VERTICAL);
                vendor_name_label.setLayoutParams(headingParams);
                vendor_name_label.setEllipsize(TextUtils.TruncateAt.END);
                vendor_name_label.setTypeface(font1);
                vendor_name_row.addView(vendor_name_label);
                vendor_name_row.setMinimumHeight(50);
                vendor_name_row.setBackgroundColor(Color.parseColor("#d8d8d8"));
                View v = new View(context);
                TableRow.LayoutParams tableRowParams = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, 1);
                v.setLayoutParams(tableRowParams);
                v.setBackgroundColor(Color.parseColor("#cccccc"));
                v.invalidate();
                cart_table.addView(vendor_name_row);
                cart_table.addView(v); //line under vendor name
                
                //end creation of table row
                
                for (int j = 0; j < pref.getInt("cartcount", 0); j++)
                {
                    // Every slot is parsed again for each vendor, so the work grows with vendors
                    // times slots; slots of other vendors are passed over by the id check below.
                    String strJson = pref.getString("cartdata" + (j + 1), "");
                    JSONArray j1 = null;
                    try
                    {
                        j1 = new JSONArray(strJson);
                        Log.e("Products", j1.toString());
                    }
                    catch (JSONException e)
                    {
                        // An unreadable cart entry is skipped
                        e.printStackTrace();
                        continue;
                    }
                    try
                    {
                        // Compares this section's vendor id with the slot's; only matching slots
                        // produce a product row.
                        if (vendorIdList.get(i).toString().equals(j1.getJSONObject(0).getString("vendor_id").toString()))
                        {
                            // creation of dynamic row
                        
                            TableRow product_row = new TableRow(context);
                            product_row.setMinimumHeight(50);
                            TextView product_name = new TextView(context);
                            TextView product_diet=new TextView(context);
                            TextView product_taste=new TextView(context);
                            product_name.setTextSize(13);
                            product_diet.setTextSize(13);
                            product_taste.setTextSize(13);
                            product_name.setTypeface(font1);
                            product_name.setLayoutParams(productNameParam);
                            // The diet and taste views are never added to the row; their text is
                            // only copied into the product name when the matching field is
                            // non-empty.
                            product_diet.setText("-Diet:"+j1.getJSONObject(0).getString("diet_name"));
                            product_diet.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
                            product_taste.setText("-Taste:"+j1.getJSONObject(0).getString("taste_name"));
                            product_taste.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
                            // Four cases on the two fields: only taste, only diet, both with diet
                            // above taste, or neither, which shows just the product name. The two
                            // <br> tags leave a blank line between the name and the labels.
                            if(j1.getJSONObject(0).getString("diet_name").equals("") && !j1.getJSONObject(0).getString("taste_name").equals(""))
                            {
                            
                                product_name.setText(Html.fromHtml(j1.getJSONObject(0).getString("product_name") + "<br>" + "<br>" + " " + product_taste.getText()));
                            }
                            else if(!j1.getJSONObject(0).getString("diet_name").equals("") && j1.getJSONObject(0).getString("taste_name").equals(""))
                            {
                                product_name.setText(Html.fromHtml(j1.getJSONObject(0).getString("product_name") + "<br>" + "<br>" + " " + product_diet.getText()));
                            }
                            else if (!j1.getJSONObject(0).getString("diet_name").equals("") && !j1.getJSONObject(0).getString("taste_name").equals(""))
                            {
                                product_name.setText(Html.fromHtml(j1.getJSONObject(0).getString("product_name")+"<br>"+"<br>"+" "+ product_diet.getText() + "<br/>" + " " + product_taste.getText()));
                            }
                            else
                            {
                                product_name.setText(Html.fromHtml(j1.getJSONObject(0).getString("product_name")));
                            }
                            // The option entry is read as JSON text and parsed into an array; an
                            // empty array adds no lines and no cost.
                            JSONArray option_array=new JSONArray(j1.getJSONObject(0).getString("option"));
                            if(option_array.length()>0)
                            {
                                for(int z=0;z<option_array.length();z++)
                                {
                                    JSONObject option_object=option_array.getJSONObject(z);
                                    // Each option adds its price times the product quantity to the
                                    // vendor subtotal and a line "-name :value" under the product
                                    // name. With quantity 2 and an option price of 10, the
                                    // subtotal grows by 20.
                                    vendor_sub_total+=Integer.parseInt(option_object.getString("option_price"))*Integer.parseInt(j1.getJSONObject(0).getString("quantity"));
                                    product_name.append(Html.fromHtml("<br/>-"+option_object.getString("option_name") + " :" + option_object.getString("option_value")));
                                }
                            }
                            // Up to 20 lines and a width of at most 10 ems let the name wrap
                            // beside the quantity, price and remove cells.
                            product_name.setMaxLines(20);
                            product_name.setTextColor(Color.parseColor("#4d4d4d"));
                            product_name.setMaxEms(10);
                            TextView product_qty = new TextView(context);
                            product_qty.setText(j1.getJSONObject(0).getString("quantity"));
                            product_qty.setTextColor(Color.parseColor("#4d4d4d"));
                            product_qty.setTypeface(font1);
                            TextView product_price = new TextView(context);
                            // The price cell shows only price times quantity, for example 120
                            // times 2 gives 240, without the option prices that the subtotal does
                            // count.
                            product_price.setText("" + (Integer.parseInt(j1.getJSONObject(0).getString("price")) * Integer.parseInt(j1.getJSONObject(0).getString("quantity"))));
                            product_price.setTextColor(Color.parseColor("#4d4d4d"));
                            product_price.setTypeface(font1);
                            final TextView remove_product = new TextView(context);
                            remove_product.setText(R.string.icon_remove);
                            remove_product.setTextColor(Color.parseColor("#4d4d4d"));
                            remove_product.setTypeface(font);
                            remove_product.setClickable(true);
                            // The view id carries the 1-based slot number, for example 3 for
                            // cartdata3; the click handler passes it to removeProduct as the key.
                            remove_product.setId(j + 1);
                            remove_product.setOnClickListener(new View.OnClickListener()
                            {
                                    
                                    @Override
                                    public void onClick(View v)
                                    {
                                        Log.e("Clicked", "yes");
                                        // remove_product is final so this listener can read its id
                                        // when clicked.
                                        removeProduct(remove_product.getId());
                                    }
                                });

                                product_row.addView(product_name);
                                product_row.addView(product_qty);
                                product_row.addView(product_price);
                                product_row.addView(remove_product);
                                product_row.setMinimumHeight(40);
                                // Adds the base line amount after the options. With price 120,
                                // quantity 2 and one option of 10, this product adds 20 + 240 =
                                // 260 to the vendor subtotal.
                                vendor_sub_total+=Integer.parseInt(j1.getJSONObject(0).getString("price")) * Integer.parseInt(j1.getJSONObject(0).getString("quantity"));
                                //end creation of dynamic row
                                View v1 = new View(context);
                                TableRow.LayoutParams tableRowParams1 = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, 1);
                                v1.setLayoutParams(tableRowParams1);
                                v1.setBackgroundColor(Color.parseColor("#cccccc"));
                                v1.invalidate();
                                cart_table.addView(product_row);
                                cart_table.addView(v1); //line under every product added with it
                            }
                        }
                        catch (JSONException e)
                        {
                            e.printStackTrace();
                        }
                    }
                    
                    // Runs once per vendor after all slots are scanned, so sub_total ends as the
                    // sum of every vendor subtotal.
                    sub_total+=vendor_sub_total;
                    TableRow vendor_sub_total_row=new TableRow(context);
                    LinearLayout ll_vendor_sub_total=new LinearLayout(context);
                    ll_vendor_sub_total.setGravity(Gravity.RIGHT);
                    ll_vendor_sub_total.setLayoutParams(bottomParam);
                    TextView vendor_sub_total_label=new TextView(context);
                    vendor_sub_total_label.setText("Vendor Sub-Total:  ");
                    vendor_sub_total_label.setTypeface(font1);
                    vendor_sub_total_label.setTextColor(Color.parseColor("#4d4d4d"));
                    ll_vendor_sub_total.addView(vendor_sub_total_label);
                    TextView inr_vendor_sub_total = new TextView(context);
                    inr_vendor_sub_total.setText(R.string.icon_inr);
                    inr_vendor_sub_total.setTypeface(font);
                    // The icon_inr string is set first and the amount appended after a space; the
                    // icon typeface applies to the whole text of the view.
                    inr_vendor_sub_total.append(" "+vendor_sub_total);
                    inr_vendor_sub_total.setTextColor(Color.parseColor("#4d4d4d"));
                    ll_vendor_sub_total.addView(inr_vendor_sub_total);
                    vendor_sub_total_row.setMinimumHeight(50);
                    vendor_sub_total_row.addView(ll_vendor_sub_total);
                    View v2 = new View(context);
                    TableRow.LayoutParams tableRowParams2 = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, 1);
                    v2.setLayoutParams(tableRowParams2);
                    v2.setBackgroundColor(Color.parseColor("#cccccc"));
                    v2.invalidate();
                    cart_table.addView(vendor_sub_total_row);
                    cart_table.addView(v2);
                }


                // After all vendor sections, one row holds two buttons that each open
                // VendorActivity.
                TableRow beverage_row = new TableRow(context);
                beverage_row.setMinimumHeight(60);
                Button beverage = new Button(context);
                beverage.setText("Beverages");
                beverage.setGravity(Gravity.CENTER_HORIZONTAL);
                beverage.setTextSize(14);
                beverage.setMaxWidth(40);
                beverage.setBackgroundColor(Color.parseColor("#3949ab"));
                beverage.setTextColor(Color.parseColor("#ffffff"));
                beverage.setLayoutParams(beverageParam);
                beverage.setOnClickListener(new View.OnClickListener()
                    {
                        
                        @Override
                        public void onClick(View v)
                        {
                            Intent intent = new Intent(getActivity(), VendorActivity.class);
                            // The vendor id and name extras are fixed literals, so these buttons
                            // open the same two vendor screens whatever the cart holds.
                            intent.putExtra("vendor_id", "104");
                            intent.putExtra("vendor_name", "Delfoo Beverages");
                            startActivity(intent);
                        }
                    });
                Button utensils = new Button(context);
                utensils.setText("Utensils");
                utensils.setTextSize(14);
                utensils.setGravity(Gravity.CENTER_HORIZONTAL);
                utensils.setLayoutParams(beverageParam);
                utensils.setBackgroundColor(Color.parseColor("#738ffe"));
                utensils.setTextColor(Color.parseColor("#ffffff"));
                utensils.setOnClickListener(new View.OnClickListener()
                    {
                        
                        @Override
                        public void onClick(View v)
                        {
                            Intent intent = new Intent(getActivity(), VendorActivity.class);
                            intent.putExtra("vendor_id", "105");
                            intent.putExtra("vendor_name", "Delfoo Utensils");
                            startActivity(intent);
                        }
                    });
                View v6 = new View(context);
                TableRow.LayoutParams tableRowParams6 = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, 1);
                v6.setLayoutParams(tableRowParams6);
                v6.setBackgroundColor(Color.parseColor("#cccccc"));
                v6.invalidate();
                beverage_row.addView(beverage);
                beverage_row.addView(utensils);
                cart_table.addView(beverage_row);
                cart_table.addView(v6);

                // Sub-Total row shows sub_total before the delivery value and credit are applied.
                TableRow sub_total_row = new TableRow(context);
                LinearLayout ll_sub_total = new LinearLayout(context);
                ll_sub_total.setGravity(Gravity.RIGHT);
                ll_sub_total.setLayoutParams(bottomParam);
                TextView sub_total_label = new TextView(context);
                sub_total_label.setText("Sub-Total:  ");
                sub_total_label.setTypeface(font1);
                sub_total_label.setTextColor(Color.parseColor("#4d4d4d"));
                ll_sub_total.addView(sub_total_label);
                TextView inr_sub_total = new TextView(context);
                inr_sub_total.setText(R.string.icon_inr);
                inr_sub_total.setTypeface(font);
                inr_sub_total.append(" " + sub_total);
                inr_sub_total.setTextColor(Color.parseColor("#4d4d4d"));
                ll_sub_total.addView(inr_sub_total);
                sub_total_row.setMinimumHeight(50);
                sub_total_row.addView(ll_sub_total);
                try
                {
                    // The delivery value is added here, before the credit row adjusts total.
                    // getInt also accepts the value stored as numeric text.
                    total += sub_total + delivery_object.getInt("value");
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
                View v3 = new View(context);
                TableRow.LayoutParams tableRowParams3 = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, 1);
                v3.setLayoutParams(tableRowParams3);
                v3.setBackgroundColor(Color.parseColor("#cccccc"));
                v3.invalidate();
                cart_table.addView(sub_total_row);
                cart_table.addView(v3); // for sub total and delivery charge line sepration

                //***********************For Alert Messages*************************//
            
                try
                {
                    // An alert row appears only when the alert text is non-empty; a missing alert
                    // key is caught and adds no row.
                    if(!delivery_object.getString("alert").equals(""))
                    {
                        
                        TableRow alert_row = new TableRow(context);
                        TextView alert_label = new TextView(context);
                        alert_label.setText(delivery_object.getString("alert"));
                        alert_label.setTypeface(font1);
                        alert_label.setTextColor(Color.parseColor("#4d4d4d"));
                        alert_label.setGravity(Gravity.CENTER_HORIZONTAL);
                        alert_label.setTextSize(14);
                        alert_label.setLayoutParams(bottomParam);
                        alert_row.addView(alert_label);
                        alert_row.setBackgroundColor(Color.parseColor("#d8d8d8"));
                        View v8 = new View(context);
                        TableRow.LayoutParams tableRowParams8 = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, 1);
                        v8.setLayoutParams(tableRowParams8);
                        v8.setBackgroundColor(Color.parseColor("#cccccc"));
                        v8.invalidate();
                        cart_table.addView(alert_row);
                        cart_table.addView(v8);
                    }
                }
                catch(JSONException e)
                {
                    e.printStackTrace();
                }

                //***********************end For Aler Messages*********************//

                //***********************For Delivery Charge********************//
            
            TableRow delivery_row = new TableRow(context);
            LinearLayout ll_delivery = new LinearLayout(context);
            ll_delivery.setOrientation(LinearLayout.HORIZONTAL);
            ll_delivery.setGravity(Gravity.RIGHT);
            ll_delivery.setLayoutParams(bottomParam);
            TextView delivery_label = new TextView(context);
            try
            {
                // title names the delivery row and value gives its amount; both are shown as
                // received, and the same two values are forwarded on checkout.
                delivery_label.setText(delivery_object.getString("title")+":  ");
                delivery_label.setTypeface(font1);
                delivery_label.setTextColor(Color.parseColor("#4d4d4d"));
            }
            catch(JSONException e)
            {
                e.printStackTrace();
            }
            TextView inr = new TextView(context);
            inr.setText(R.string.icon_inr);
            inr.setTypeface(font);
            try
            {
                inr.append(" " + delivery_object.getString("value"));
                inr.setTextColor(Color.parseColor("#4d4d4d"));
            }
            catch(JSONException e)
            {
                e.printStackTrace();
            }
            ll_delivery.addView(delivery_label);
            ll_delivery.addView(inr);
            delivery_row.addView(ll_delivery);
            delivery_row.setMinimumHeight(50);
            View v4 = new View(context);
            TableRow.LayoutParams tableRowParams4 = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, 1);
            v4.setLayoutParams(tableRowParams4);
            v4.setBackgroundColor(Color.parseColor("#cccccc"));
            v4.invalidate();
            cart_table.addView(delivery_row);
            cart_table.addView(v4);
                //**********************end Delivery Charge ***********************//
                //**********************Delfoo Credit(debit)******************//
            try
            {
                // credit is stored as text and parsed; zero adds no row and leaves total as it is.
                // A missing or non-numeric credit throws here, before total is touched, and the
                // broad catch then skips the row.
                if(Integer.parseInt(delivery_object.getString("credit"))!=0)
                {
                    
                    TableRow delfoo_credit_row=new TableRow(context);
                    LinearLayout credit_layout=new LinearLayout(context);
                    credit_layout.setOrientation(LinearLayout.HORIZONTAL);
                    credit_layout.setGravity(Gravity.RIGHT);
                    credit_layout.setLayoutParams(bottomParam);
                    TextView delfoo_credit=new TextView(context);
                    // The sign of credit picks the label. A positive credit of 50 turns a total of
                    // 310 into 260, and a debit of -50 turns it into 360. The amount is shown as
                    // stored, sign included.
                    if(Integer.parseInt(delivery_object.getString("credit"))>0)
                    {
                        total -=Integer.parseInt(delivery_object.getString("credit"));
                        delfoo_credit.setText("Delfoo Credit:  ");
                    }
                    else
                    {
                        total -=Integer.parseInt(delivery_object.getString("credit"));
                        delfoo_credit.setText("Delfoo Debit:  ");
                    }
                    delfoo_credit.setTypeface(font1);
                    delfoo_credit.setTextColor(Color.parseColor("#4d4d4d"));
                    TextView credit_inr=new TextView(context);
                    credit_inr.setText(R.string.icon_inr);
                    credit_inr.setTypeface(font);
                    credit_inr.append(" "+delivery_object.getString("credit"));
                    credit_inr.setTextColor(Color.parseColor("#4d4d4d"));
                    credit_layout.addView(delfoo_credit);
                    credit_layout.addView(credit_inr);
                    delfoo_credit_row.addView(credit_layout);
                    delfoo_credit_row.setMinimumHeight(50);
                    View v9=new View(context);
                    TableRow.LayoutParams tableRowParams9 = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, 1);
                    v9.setLayoutParams(tableRowParams9);
                    v9.setBackgroundColor(Color.parseColor("#cccccc"));
                    v9.invalidate();
                    cart_table.addView(delfoo_credit_row);
                    cart_table.addView(v9);
                }
            }
            catch(Exception e)
            {}
                //***********************end Delfoo Credit(debit)***************//

                //*****************Total************************//
            
            TableRow total_row = new TableRow(context);
            LinearLayout ll_total = new LinearLayout(context);
            ll_total.setGravity(Gravity.RIGHT);
            ll_total.setLayoutParams(bottomParam);
            TextView total_label = new TextView(context);
            total_label.setText("Total:  ");
            total_label.setTypeface(font1);
            total_label.setTextSize(18);
            total_label.setTextColor(Color.parseColor("#4d4d4d"));
            ll_total.addView(total_label);
            TextView inr_total = new TextView(context);
            inr_total.setText(R.string.icon_inr);
            inr_total.setTypeface(font);
            // By this point total is sub_total plus the delivery value less any credit.
            inr_total.append(" " + total);
            inr_total.setTextSize(17);
            inr_total.setTextColor(Color.parseColor("#4d4d4d"));
                ll_total.addView(inr_total);
                total_row.addView(ll_total);
                total_row.setMinimumHeight(50);
                cart_table.addView(total_row);

        }

        // customer_info decides below whether the checkout button stays or is replaced by a login
        // button.
        SharedPreferences pref2 = context.getSharedPreferences("customer_info", context.MODE_PRIVATE);
    Button checkout_btn = (Button) view.findViewById(R.id.checkout_btn);
        checkout_btn.setOnClickListener(new View.OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
                Intent checkout = new Intent(getActivity(), CheckoutActivity.class);
                try
                {
                    // Passes the delivery value and title as string extras; if a key is missing
                    // the exception is caught and the checkout screen still opens with the extras
                    // added before the failing read.
                    checkout.putExtra("delivery_charge", delivery_object.getString("value"));
                    checkout.putExtra("delivery_heading", delivery_object.getString("title"));
                }
                catch(JSONException e)
                {
                    e.printStackTrace();
                }
                startActivity(checkout);
            }
        });
        // With no stored customer_id the checkout button is removed from cart_layout and a Login
        // button that opens LoginActivity takes its place.
        if (!pref2.contains("customer_id"))
        {
            Toast.makeText(context, "You Must Need To Login Or Create Account,To Place This Order", Toast.LENGTH_LONG).show();
            Button chckout = (Button) view.findViewById(R.id.checkout_btn);
            RelativeLayout cart_rll = (RelativeLayout) view.findViewById(R.id.cart_layout);
            cart_rll.removeView(chckout);
            Button login_btn = new Button(context);
            login_btn.setText("Login");
            login_btn.setBackgroundColor(Color.parseColor("#d2322d"));
            login_btn.setTextColor(Color.parseColor("#ffffff"));
            login_btn.setTextSize(16);
            RelativeLayout.LayoutParams rll_params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 60);
            // Pins the 60-pixel-high login button to the bottom of the RelativeLayout.
            rll_params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, R.id.cart_layout);
            login_btn.setLayoutParams(rll_params);
            cart_rll.addView(login_btn);
            login_btn.setOnClickListener(new View.OnClickListener()
            {
                        
                @Override
                public void onClick(View v)
                {
                    Intent login = new Intent(getActivity(), LoginActivity.class);
                    startActivity(login);
                }
            });

        }
        return view;
    }


    /**
     * Deletes slot key, counted from 1, by rewriting the remaining slots from cartdata1 upward
     * with no gap and lowering cartcount by one, then restarts the host activity so the table is
     * rebuilt from the new data.
     */
    public void removeProduct(int key)
    {
        SharedPreferences pref = context.getSharedPreferences("cart", context.MODE_PRIVATE);
        SharedPreferences.Editor editor=pref.edit();
        // Defaults to 1 when no count is stored; the decrement never takes the count below zero.
        int cart_count=pref.getInt("cartcount", 1);
        if(cart_count>0)
        {
            cart_count--;
        }
        // count is the next slot number to write. With cartcount 3 and key 2, slot 1 is written
        // back to cartdata1 and slot 3 to cartdata2, and cartcount becomes 2; cartdata3 stays
        // stored but lies past the new count, so loops bounded by cartcount skip it.
        int count=1;
        // Reads come from pref, which still holds the committed data until commit below, so the
        // editor's pending writes do not change the slots still to be read or this loop's bound.
        for (int i = 0; i < pref.getInt("cartcount", 0); i++)
        {
            String strJson = pref.getString("cartdata" + (i + 1), "");
            if (strJson != null)
            {
                try
                {
                    JSONArray j1 = new JSONArray(strJson);
                    // Every slot except the removed one is copied to the next free number.
                    if (i+1 != key)
                    {
                        JSONArray cart_array=new JSONArray();
                        JSONObject cart_object=new JSONObject();
                        // Only these fields and the option array are copied into a fresh object,
                        // so any other field in a slot is dropped on rewrite.
                        JSONArray cart_option_array=j1.getJSONObject(0).getJSONArray("option");
                        cart_object.put("vendor_name", j1.getJSONObject(0).getString("vendor_name"));
                        cart_object.put("vendor_id", j1.getJSONObject(0).getString("vendor_id"));
                        cart_object.put("product_id", j1.getJSONObject(0).getString("product_id"));
                        cart_object.put("product_name", j1.getJSONObject(0).getString("product_name"));
                        cart_object.put("price", j1.getJSONObject(0).getString("price"));
                        cart_object.put("total", j1.getJSONObject(0).getString("total"));
                        cart_object.put("quantity", j1.getJSONObject(0).getString("quantity"));
                        cart_object.put("city_id",j1.getJSONObject(0).getString("city_id"));
                        cart_object.put("diet_name",j1.getJSONObject(0).getString("diet_name"));
                        cart_object.put("taste_name",j1.getJSONObject(0).getString("taste_name"));
                        cart_object.put("option", cart_option_array);
                        cart_array.put(cart_object);
                        editor.putString("cartdata" + count, cart_array.toString());
                        count++;
                    }
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }
        }
        
        editor.putInt("cartcount", cart_count);
        // commit writes synchronously, so the new slots and count are saved before the activity
        // restarts.
        editor.commit();
        // Finishing the activity and starting it again with the intent it was started with
        // rebuilds the screen from the rewritten cart.
        Intent intent = getActivity().getIntent();
        getActivity().finish();
        startActivity(intent);
    }
}
