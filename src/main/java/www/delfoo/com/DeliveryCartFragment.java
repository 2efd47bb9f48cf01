/*
 * Builds the checkout cart summary from cart entries saved in shared preferences. It first
 * collects each vendor once, in cart order. It then rescans the whole cart once per vendor, so
 * item rows come out grouped under their vendor's name, each group ending in a vendor sub-total
 * row. After the last vendor it adds Sub-Total and delivery rows, then optional credit, tax and
 * service charge rows read from a second preferences file, and finally the Total row. Every amount
 * is an integer parsed from text, and rows appear in the order they are added to the table.
 */
package www.delfoo.com;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeliveryCartFragment extends Fragment{
	
	/**
	 * sub_total is the sum of all vendor sub-totals. total is sub_total plus the delivery charge,
	 * minus any credit, plus any positive tax and service charge.
	 */
	int total=0,sub_total=0;
	Context context;
	/**
	 * delivery_charge must be an integer string because it is parsed at the total step;
	 * delivery_heading is used as the delivery row's label text.
	 */
	String delivery_charge,delivery_heading;
	
	/**
	 * The platform re-creates fragments through this public no-argument constructor, which leaves
	 * context and both delivery strings null.
	 */
	public DeliveryCartFragment() {
	}

	/**
	 * Holds the context and delivery values that onCreateView needs, since nothing else in the
	 * class sets them.
	 */
	DeliveryCartFragment(Context c, String delivery_charge, String delivery_heading){
		 this.context = c; 
		 this.delivery_charge = delivery_charge;
		 this.delivery_heading = delivery_heading;
		 
	}

	/**
	 * Reads the cart, builds every table row in display order and returns the inflated view; the
	 * rows are built afresh on every call.
	 */
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        // Restored by the system without its data: the screen adds a filled one in its place
        if(context == null) return null;
        // The totals are summed afresh each time the view is built
        total=0;
        sub_total=0;
        View view= inflater.inflate(R.layout.checkout_cart, container, false);
		    ArrayList<String> vendor_id_list = new ArrayList<String>();
			ArrayList<String> vendor_name_list = new ArrayList<String>();
			ArrayList<String> temp_vendor_id_list = new ArrayList<String>();
			
			// Items are stored under keys cartdata1 to cartdataN,
			// where N is cartcount.
			SharedPreferences pref=this.context.getSharedPreferences("cart",Context.MODE_PRIVATE);
			// If cartcount was never saved, the vendor list stays empty and no rows are built
			// below.
			if(pref.contains("cartcount")){
				      // collect each vendor once, in cart order
				      for(int i=0;i<pref.getInt("cartcount", 0);i++){
				    	  // A missing key yields "", which the JSONArray constructor rejects with
				    	  // a JSONException, so that entry is logged and skipped.
				    	  String JSONStringdata=pref.getString("cartdata"+(i+1), "");
				    	  int count=0;
				    	  if(JSONStringdata!=null){
				    		  JSONArray j1 = null;
							try {
								// Only the first object in each entry's array is read; its
								// vendor_id decides the vendor the item belongs to.
								j1 = new JSONArray(JSONStringdata);
								
							Log.e("Temp Array Vendor Id", String.valueOf(temp_vendor_id_list.size()));
							
							// temp_vendor_id_list holds the same ids as vendor_id_list and is the
							// one searched for duplicates.
							if(temp_vendor_id_list.size()>0){
								
								 // count is the number of times this entry's vendor is already
								 // listed; for example, with [A, B] listed, vendor B gives 1 and
								 // is not added, while vendor C gives 0 and is added.
								 for(int z=0;z<temp_vendor_id_list.size();z++){
							    	  
							    	  if(j1.getJSONObject(0).getString("vendor_id").equals(temp_vendor_id_list.get(z).toString())){
							    		   count+=1;
							    	  }
							    	  
								 }
								
								 if(count==0){
									 
							      vendor_id_list.add(j1.getJSONObject(0).getString("vendor_id"));
							      vendor_name_list.add(j1.getJSONObject(0).getString("vendor_name"));
							      temp_vendor_id_list.add(j1.getJSONObject(0).getString("vendor_id"));
								 
								 }
							      
							}
							else{
								
								vendor_id_list.add(j1.getJSONObject(0).getString("vendor_id"));
							    vendor_name_list.add(j1.getJSONObject(0).getString("vendor_name"));
							    temp_vendor_id_list.add(j1.getJSONObject(0).getString("vendor_id"));
							    
							    
							}
						 
							
				    		  } catch (JSONException e) {
				 							  e.printStackTrace();
				 						}
				    	  
				    	     
				    	  }
				    	  
				     }
				      
			  Log.e("Vendor Id List:", vendor_id_list.toString());	     
		     }
			else{
				Log.e("Error", "In Else");
				
			}
			
			
			// The icon font is used for the heading and for every currency text view, so
			// R.string.icon_inr renders as a glyph.
			Typeface font = Typeface.createFromAsset(context.getAssets(), "fontawesome-webfont.ttf" );
			TableLayout cart_table=(TableLayout)view.findViewById(R.id.checkout_cart_table);
			TextView cart_heading=(TextView)view.findViewById(R.id.checkout_cart_heading);
			cart_heading.setTypeface(font);
			// append keeps the layout's own heading text and puts " Cart" after it.
			cart_heading.append(" " + "Cart");
			// Each LayoutParams object is created once and shared by every view of its kind in the
			// table.
			final TableRow.LayoutParams productNameParam = new TableRow.LayoutParams(
										            TableLayout.LayoutParams.MATCH_PARENT,
										            TableLayout.LayoutParams.WRAP_CONTENT);
			productNameParam.setMargins(5,5,0,5 );
			final TableRow.LayoutParams headingParam = new TableRow.LayoutParams(
										            TableLayout.LayoutParams.MATCH_PARENT,
										            TableLayout.LayoutParams.WRAP_CONTENT, 1.0f );
			headingParam.setMargins(10,10,0,0 );
			final TableRow.LayoutParams headingVendorNameParam = new TableRow.LayoutParams(
														TableLayout.LayoutParams.MATCH_PARENT,
													    TableLayout.LayoutParams.WRAP_CONTENT, 1.0f );
			headingVendorNameParam.setMargins(10,3,0,0 );
			final TableRow.LayoutParams bottomParam = new TableRow.LayoutParams(
					TableLayout.LayoutParams.MATCH_PARENT,
    	            TableLayout.LayoutParams.WRAP_CONTENT, 1.0f );
			bottomParam.setMargins(0, 5, 10 ,5 );
		
			  // All rows below, including the totals, are added only when at least one vendor was
			  // found, so an empty or unreadable cart shows just the heading.
			  if(vendor_id_list.size()>0){
				  int vendor_sub_total=0;
				 TextView vendor_sub_total_label,product_name,product_diet,product_taste;
				 // Each vendor gets a name row, then its items, then its sub-total row. For
				 // example, entries A1, B1, A2 produce vendors [A, B], with A1 and A2 shown under
				 // A and B1 under B.
				 for(int i=0;i<vendor_id_list.size();i++){
					 // The sub-total is cleared for each vendor so amounts do not carry over
					 // between groups.
					 vendor_sub_total=0;
					final TableRow vendor_name_row = new TableRow(this.context);
				    final TextView vendor_name_label = new TextView(this.context);
				    vendor_name_label.setText(vendor_name_list.get(i));
				    vendor_name_label.setTextColor(Color.parseColor("#4d4d4d"));
				    vendor_name_label.setTextSize(getResources().getDimension(R.dimen.text_size_small));
				    vendor_name_label.setLayoutParams(headingVendorNameParam);
				    vendor_name_row.addView(vendor_name_label);
			        vendor_name_row.setMinimumHeight(40);
			        vendor_name_row.setBackgroundColor(Color.parseColor("#d8d8d8"));
			        final View divider=new View(this.context);
			        divider.setLayoutParams(new TableRow.LayoutParams(
			                TableRow.LayoutParams.MATCH_PARENT,
			            1));
			        divider.setBackgroundColor(Color.parseColor("#cccccc"));
			        divider.invalidate();
			        cart_table.addView(vendor_name_row);
			        cart_table.addView(divider);
				     
				      // The whole cart is parsed again for every vendor, and only entries matching
				      // the current vendor become rows.
				      for(int j=0;j<pref.getInt("cartcount", 0);j++){
				    	  
				    	  String JSONStringdata=pref.getString("cartdata"+(j+1), "");
				    	  JSONArray j1 = null;
							try {
								j1 = new JSONArray(JSONStringdata);
								
							} catch (JSONException e1) {
				 							  // An unreadable cart entry is skipped
				 							  e1.printStackTrace();
				 							  // Skipping here means j1 is never null in the block
				 							  // below.
				 							  continue;
				 						}
								try {
									// Entries are matched to the vendor by the id in their first
									// object, the same field used when collecting vendors.
									if(vendor_id_list.get(i).toString().equals(j1.getJSONObject(0).getString("vendor_id").toString()))
									{
								        	final TableRow product_row = new TableRow(this.context);
								        	product_row.setMinimumHeight(50);
									        product_name = new TextView(this.context);
									        product_diet = new TextView(this.context);
									        product_taste = new TextView(this.context);
									        product_name.setTextSize(getResources().getDimension(R.dimen.text_size_small));
									        product_diet.setTextSize(getResources().getDimension(R.dimen.text_size_small));
									        product_taste.setTextSize(getResources().getDimension(R.dimen.text_size_small));
									        product_name.setLayoutParams(productNameParam);
									        // The diet and taste texts are built even when empty;
									        // they serve only as text for the name cell below.
									        product_diet.setText("-Diet:" + j1.getJSONObject(0).getString("diet_name"));
									        product_diet.setTextSize(getResources().getDimension(R.dimen.option_text));
									        product_taste.setText("-Taste:" + j1.getJSONObject(0).getString("taste_name"));
									        product_taste.setTextSize(getResources().getDimension(R.dimen.option_text));
									        
									    // Empty diet or taste values are left out of the name. For
									    // example, diet "" and taste "Spicy" give the product
									    // name, two line breaks, then "-Taste:Spicy". The product
									    // name passes through Html.fromHtml, so any tags in it are
									    // interpreted.
									    if((j1.getJSONObject(0).getString("diet_name").equals(""))&&(!j1.getJSONObject(0).getString("taste_name").equals(""))) {
									        
									        product_name.setText(Html.fromHtml(j1.getJSONObject(0).getString("product_name") + "<br>" + "<br>" + " " + product_taste.getText()));
									    
									        
									    }
									    else if((!j1.getJSONObject(0).getString("diet_name").equals(""))&&(j1.getJSONObject(0).getString("taste_name").equals(""))){
									    	product_name.setText(Html.fromHtml(j1.getJSONObject(0).getString("product_name") +"<br>" + "<br>" + " "+ product_diet.getText()));

									    }
									    else if((!j1.getJSONObject(0).getString("diet_name").equals(""))&&(!j1.getJSONObject(0).getString("taste_name").equals("")))
									    {
									  
									    	product_name.setText(Html.fromHtml(j1.getJSONObject(0).getString("product_name") + "<br>" + "<br>" + " " +product_diet.getText() + "<br/>"+ " "+ product_taste.getText())); 
									    	
									    }else{
									    	
									    	product_name.setText(Html.fromHtml(j1.getJSONObject(0).getString("product_name")));
									    	
									    }
									        // "option" is a string that itself holds a JSON array
									        // and is parsed on its own; an empty array adds
									        // nothing to the name or the sub-total.
									        final JSONArray option_array = new JSONArray(j1.getJSONObject(0).getString("option"));
									        Log.e("check","1");
									    if(option_array.length()>0){
									    	
									          for(int z=0;z< option_array.length();z++){
									        	  JSONObject option_object=option_array.getJSONObject(z);
									        	  // Each option's price is charged once per unit of
									        	  // quantity. For example, option_price 20 with
									        	  // quantity 2 adds 40.
									        	  vendor_sub_total+=(Integer.parseInt(option_object.getString("option_price"))*Integer.parseInt(j1.getJSONObject(0).getString("quantity")));
									        	  product_name.append(Html.fromHtml("<br/>-" + option_object.getString("option_name") + " :" + option_object.getString("option_value"))); 
										        
									          }
									     }
									      // The name cell is limited to ten lines, which the
									      // product name, diet, taste and option lines together
									      // can exceed.
									      product_name.setMaxLines(10);
									      product_name.setTextColor(Color.parseColor("#4d4d4d"));
									      final TextView product_qty = new TextView(this.context);
									      product_qty.setText(j1.getJSONObject(0).getString("quantity"));
									      product_qty.setPadding(0, 5, 0, 0);
									      product_qty.setTextColor(Color.parseColor("#4d4d4d"));
									      final TextView product_price = new TextView(this.context);
									      // The price cell shows only the base price times the
									      // quantity, without the options. For example, price 100
									      // with quantity 2 shows 200.
									      product_price.setText(String.valueOf(Integer.parseInt(j1.getJSONObject(0).getString("price"))*Integer.parseInt(j1.getJSONObject(0).getString("quantity"))));
									      product_price.setTextColor(Color.parseColor("#4d4d4d"));
									      product_price.setTextSize(getResources().getDimension(R.dimen.text_size_small));
									      product_price.setPadding(0, 5, 0, 0);
									      product_row.addView(product_name);
									      product_row.addView(product_qty);
									      product_row.addView(product_price);
									      product_row.setMinimumHeight(50);
					 		        Log.e("check", "2");  
					 		        // The base amount is added after the options. With price 100,
					 		        // quantity 2 and one option at 20, the vendor sub-total grows
					 		        // by 200 + 40 = 240.
					 		        vendor_sub_total+=(Integer.parseInt(j1.getJSONObject(0).getString("price"))*Integer.parseInt(j1.getJSONObject(0).getString("quantity")));	
					 		        final View productDivider=new View(this.context);
	 		        				productDivider.setLayoutParams(new TableRow.LayoutParams(
					                TableRow.LayoutParams.MATCH_PARENT,
					            1));
	 		        				productDivider.setBackgroundColor(Color.parseColor("#cccccc"));
	 		        				productDivider.invalidate();
	 		        				cart_table.addView(product_row);
					 		        cart_table.addView(productDivider);
					 		       
									} 
								} catch (JSONException e) {
									// A missing key in an entry is caught here, and that entry's
									// row is not added.
									e.printStackTrace();
								}
							 	    
				    	  
				      }
				
				// The vendor's sum is added into the cart sub-total before its own row is built,
				// so every sub-total row reflects only items already processed.
				sub_total+=vendor_sub_total;
			    // Summary rows wrap a right-aligned LinearLayout so the label and amount sit
			    // together at the row's right edge.
			    TableRow vendor_sub_total_row=new TableRow(this.context);
			    LinearLayout ll_vendor_sub_total =new LinearLayout(this.context);
			    ll_vendor_sub_total.setGravity(Gravity.RIGHT);
			    ll_vendor_sub_total.setLayoutParams(bottomParam);
		        vendor_sub_total_label = new TextView(this.context);
			    vendor_sub_total_label.setText("Vendor Sub-Total: "+" ");
			    vendor_sub_total_label.setTextColor(Color.parseColor("#4d4d4d"));
			    vendor_sub_total_label.setTextSize(getResources().getDimension(R.dimen.text_size_medium));
			    ll_vendor_sub_total.addView(vendor_sub_total_label);
			    TextView inr_vendor_sub_total=new TextView(this.context);
			    // The icon string goes first in the icon font, and the amount is appended after a
			    // space.
			    inr_vendor_sub_total.setText(R.string.icon_inr);
			    inr_vendor_sub_total.setTypeface(font);
			    inr_vendor_sub_total.append(" "+vendor_sub_total);
				inr_vendor_sub_total.setTextSize(getResources().getDimension(R.dimen.text_size_medium));
				inr_vendor_sub_total.setTextColor(Color.parseColor("#4d4d4d"));
				ll_vendor_sub_total.addView(inr_vendor_sub_total);
				vendor_sub_total_row.setMinimumHeight(40);
				vendor_sub_total_row.addView(ll_vendor_sub_total);
			    final View vendorSubTotalDivider=new View(this.context);
		        vendorSubTotalDivider.setLayoutParams(new TableRow.LayoutParams(
		                TableRow.LayoutParams.MATCH_PARENT,
		            1));
		        vendorSubTotalDivider.setBackgroundColor(Color.parseColor("#cccccc"));
		        vendorSubTotalDivider.invalidate();
			   
		        cart_table.addView(vendor_sub_total_row);
			    cart_table.addView(vendorSubTotalDivider);
			      
				  }
				
				  
				
				    // A single Sub-Total row follows all vendor groups and shows the sum of the
				    // vendor sub-totals.
				    final TableRow sub_total_row=new TableRow(this.context);
				    LinearLayout ll_sub_total =new LinearLayout(this.context);
				    ll_sub_total.setGravity(Gravity.RIGHT);
				    ll_sub_total.setLayoutParams(bottomParam);
				    TextView sub_total_label = new TextView(this.context);
				    sub_total_label.setText("Sub-Total: "+" ");
				    sub_total_label.setTextSize(getResources().getDimension(R.dimen.text_size_medium));
				    sub_total_label.setTextColor(Color.parseColor("#4d4d4d"));
				    ll_sub_total.addView(sub_total_label);
				    final TextView inr_sub_total=new TextView(this.context);
				    inr_sub_total.setText(R.string.icon_inr);
				    inr_sub_total.setTypeface(font);
				    inr_sub_total.append(" "+sub_total);
					inr_sub_total.setTextSize(getResources().getDimension(R.dimen.text_size_medium));
					inr_sub_total.setTextColor(Color.parseColor("#4d4d4d"));
					ll_sub_total.addView(inr_sub_total);
					sub_total_row.setMinimumHeight(40);
				    sub_total_row.addView(ll_sub_total);
					Log.e("check", "4");  
				    // total starts as sub_total plus the delivery charge. For example, 240 + 30 =
				    // 270. Integer.parseInt throws if delivery_charge is not an integer string.
				    total+=sub_total+Integer.parseInt(delivery_charge);
				    final View subTotalDivider=new View(this.context);
			        subTotalDivider.setLayoutParams(new TableRow.LayoutParams(
			                TableRow.LayoutParams.MATCH_PARENT,
			            1));
			        subTotalDivider.setBackgroundColor(Color.parseColor("#cccccc"));
			        subTotalDivider.invalidate(); 
				    
				    cart_table.addView(sub_total_row);
				    cart_table.addView(subTotalDivider);
				    
		        
		        // The delivery row shows delivery_charge exactly as passed in, without parsing it.
		        final TableRow delivery_row=new TableRow(this.context);
		        final LinearLayout ll_delivery = new LinearLayout(this.context);
		        ll_delivery.setOrientation(LinearLayout.HORIZONTAL);
			    ll_delivery.setGravity(Gravity.RIGHT);
			    ll_delivery.setLayoutParams(bottomParam);
		        final TextView delivery_label = new TextView(this.context);
		        delivery_label.setText(delivery_heading + ": ");
		        delivery_label.setTextSize(getResources().getDimension(R.dimen.text_size_medium));
		        delivery_label.setTextColor(Color.parseColor("#4d4d4d"));
		        final TextView inr=new TextView(this.context);
		        inr.setText(R.string.icon_inr);
		        inr.setTypeface(font);
		        inr.append(" "+delivery_charge);
		        inr.setTextSize(getResources().getDimension(R.dimen.text_size_medium));
		        inr.setTextColor(Color.parseColor("#4d4d4d"));
		        ll_delivery.addView(delivery_label);
		        ll_delivery.addView(inr);
		        delivery_row.addView(ll_delivery);
		        delivery_row.setMinimumHeight(40);
		        final View deliveryDivider=new View(this.context);
		        deliveryDivider.setLayoutParams(new TableRow.LayoutParams(
		                TableRow.LayoutParams.MATCH_PARENT,
		            1));
		        deliveryDivider.setBackgroundColor(Color.parseColor("#cccccc"));
		        deliveryDivider.invalidate();
		        cart_table.addView(delivery_row);
		        cart_table.addView(deliveryDivider);
		        
		        // The credit, total_tax and service_charge values are stored as integer strings
		        // and default to "0", so a missing value leaves its row out.
		        final SharedPreferences delivery_pref= this.context.getSharedPreferences("delivery_charges", Context.MODE_PRIVATE);	        
				
                  // A zero credit adds no row and leaves total unchanged.
                  if(Integer.parseInt(delivery_pref.getString("credit", "0"))!=0){
                	  
			   	    final TableRow credit_row = new TableRow(this.context);
			        final LinearLayout ll_credit = new LinearLayout(this.context);
			        ll_credit.setOrientation(LinearLayout.HORIZONTAL);
				    ll_credit.setGravity(Gravity.RIGHT);
				    ll_credit.setLayoutParams(bottomParam);
				    final TextView credit_label = new TextView(this.context);
				    // The credit is subtracted from the total: a positive one, labelled credit,
				    // lowers it and a negative one, a debit, raises it. The amount shown is the
				    // stored value as is.
				    if(Integer.parseInt(delivery_pref.getString("credit", "0"))>0){
				    total-=Integer.parseInt(delivery_pref.getString("credit", "0"));
				    credit_label.setText(" Delfoo Credit:");
				    }else{
				    	total-=Integer.parseInt(delivery_pref.getString("credit", "0"));
					    credit_label.setText(" Delfoo Debit:"); 
				    }
			        credit_label.setTextSize(getResources().getDimension(R.dimen.text_size_medium));
			        credit_label.setTextColor(Color.parseColor("#4d4d4d"));	
			        final TextView credit_inr=new TextView(this.context);
			        credit_inr.setText(R.string.icon_inr);
			        credit_inr.setTypeface(font);
			        credit_inr.append(" "+Integer.parseInt(delivery_pref.getString("credit", "0")));
			        credit_inr.setTextSize(getResources().getDimension(R.dimen.text_size_medium));
			        credit_inr.setTextColor(Color.parseColor("#4d4d4d"));
			        ll_credit.addView(credit_label);
			        ll_credit.addView(credit_inr);
			        credit_row.addView(ll_credit);
			        credit_row.setMinimumHeight(40);
			        final View creditDivider=new View(this.context);
			        creditDivider.setLayoutParams(new TableRow.LayoutParams(
			                TableRow.LayoutParams.MATCH_PARENT,
			            1));
			        creditDivider.setBackgroundColor(Color.parseColor("#cccccc"));
			        creditDivider.invalidate();
			        cart_table.addView(credit_row);
			        cart_table.addView(creditDivider);
			   }
                // Only a positive tax is added to total and given a label. A negative value still
                // gets a row, but with an empty label and no change to total. For example, 270 -
                // 50 credit + 12 tax = 232.
                if(Integer.parseInt(delivery_pref.getString("total_tax", "0"))!=0){
			   	    final TableRow tax_row = new TableRow(this.context);
			        final LinearLayout ll_tax = new LinearLayout(this.context);
			        ll_tax.setOrientation(LinearLayout.HORIZONTAL);
				    ll_tax.setGravity(Gravity.RIGHT);
				    ll_tax.setLayoutParams(bottomParam);
				    final TextView tax_label = new TextView(this.context);
                    if(Integer.parseInt(delivery_pref.getString("total_tax", "0"))>0){
                      total+=Integer.parseInt(delivery_pref.getString("total_tax", "0"));
                      tax_label.setText(" Taxes(Restaurant):");
                    }
			        tax_label.setTextSize(getResources().getDimension(R.dimen.text_size_medium));
			        tax_label.setTextColor(Color.parseColor("#4d4d4d"));	
			        final TextView tax_inr=new TextView(this.context);
			        tax_inr.setText(R.string.icon_inr);
			        tax_inr.setTypeface(font);
			        tax_inr.append(" "+Integer.parseInt(delivery_pref.getString("total_tax", "0")));
			        tax_inr.setTextSize(getResources().getDimension(R.dimen.text_size_medium));
			        tax_inr.setTextColor(Color.parseColor("#4d4d4d"));
			        ll_tax.addView(tax_label);
			        ll_tax.addView(tax_inr);
			        tax_row.addView(ll_tax);
			        tax_row.setMinimumHeight(40);
			        final View taxDivider=new View(this.context);
			        taxDivider.setLayoutParams(new TableRow.LayoutParams(
			                TableRow.LayoutParams.MATCH_PARENT,
			            1));
			        taxDivider.setBackgroundColor(Color.parseColor("#cccccc"));
			        taxDivider.invalidate(); 
			        cart_table.addView(tax_row);
			        cart_table.addView(taxDivider);
			   }
                // Follows the same rule as the tax row. For example, 232 + 10 service charge =
                // 242.
                if(Integer.parseInt(delivery_pref.getString("service_charge", "0"))!=0){
			   	    final TableRow service_charge_row = new TableRow(this.context);
			        final LinearLayout ll_service_charge = new LinearLayout(this.context);
			        ll_service_charge.setOrientation(LinearLayout.HORIZONTAL);
				    ll_service_charge.setGravity(Gravity.RIGHT);
				    ll_service_charge.setLayoutParams(bottomParam);
				    final TextView service_charge_label = new TextView(this.context);
                    if(Integer.parseInt(delivery_pref.getString("service_charge", "0"))>0){
                       total+=Integer.parseInt(delivery_pref.getString("service_charge", "0"));
                       service_charge_label.setText(" Service Charge:");
                    }
			        service_charge_label.setTextSize(getResources().getDimension(R.dimen.text_size_medium));
			        service_charge_label.setTextColor(Color.parseColor("#4d4d4d"));	
			        final TextView service_charge_inr=new TextView(this.context);
			        service_charge_inr.setText(R.string.icon_inr);
			        service_charge_inr.setTypeface(font);
			        service_charge_inr.append(" "+Integer.parseInt(delivery_pref.getString("service_charge", "0")));
			        service_charge_inr.setTextSize(getResources().getDimension(R.dimen.text_size_medium));
			        service_charge_inr.setTextColor(Color.parseColor("#4d4d4d"));
			        ll_service_charge.addView(service_charge_label);
			        ll_service_charge.addView(service_charge_inr);
			        service_charge_row.addView(ll_service_charge);
			        service_charge_row.setMinimumHeight(40);
			        final View serviceChargeDivider=new View(this.context);
			        serviceChargeDivider.setLayoutParams(new TableRow.LayoutParams(
			                TableRow.LayoutParams.MATCH_PARENT,
			            1));
			        serviceChargeDivider.setBackgroundColor(Color.parseColor("#cccccc"));
			        serviceChargeDivider.invalidate(); 
			        cart_table.addView(service_charge_row);
			        cart_table.addView(serviceChargeDivider);
			   }
                // The Total row comes last and shows total after the delivery charge, credit, tax
                // and service charge have all been applied.
                final TableRow total_row=new TableRow(this.context);
			    LinearLayout ll_total =new LinearLayout(this.context);
			    ll_total.setGravity(Gravity.RIGHT);
			    ll_total.setLayoutParams(bottomParam);
		        TextView total_label = new TextView(this.context);
			    total_label.setText("Total: "+" ");
		        total_label.setTextSize(getResources().getDimension(R.dimen.text_size_medium));
		        total_label.setTextSize(getResources().getDimension(R.dimen.text_size_medium));
		        total_label.setTextColor(Color.parseColor("#4d4d4d"));	
		        ll_total.addView(total_label);
			    final TextView inr_total=new TextView(this.context);
			    inr_total.setText(R.string.icon_inr);
			    inr_total.setTypeface(font);
			    inr_total.append(" "+total);
				inr_total.setTextSize(getResources().getDimension(R.dimen.text_size_medium));
				inr_total.setTextColor(Color.parseColor("#4d4d4d"));
			    ll_total.addView(inr_total);
			    // This runs after the dimension-based size, so the total amount is shown at 22 sp.
			    inr_total.setTextSize(22);
			    total_row.addView(ll_total);
			    total_row.setMinimumHeight(40);
			    cart_table.addView(total_row);
			    
			  }
		         
	   // When the cart held no readable entries, the returned view contains only the heading.
	   return view;
      }


}
