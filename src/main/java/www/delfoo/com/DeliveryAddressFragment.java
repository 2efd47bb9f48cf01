package www.delfoo.com;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

public class DeliveryAddressFragment extends Fragment
{  
    /**
     * Set only by the one-argument constructor. A fragment made with the empty constructor keeps
     * it null and creates no view.
     */
    String customer_address;

	  public DeliveryAddressFragment()
	  {
	  }

	  DeliveryAddressFragment(String customer_address) 
	  {
		  this.customer_address = customer_address;
	  }
	  @Override
	  public View onCreateView(LayoutInflater inflater, ViewGroup container,
	      Bundle savedInstanceState) {
	    // Restored by the system without its data: the screen adds a filled one in its place
	    if(customer_address == null) return null;
	    // Inflate the layout for this fragment
	    View view = inflater.inflate(R.layout.checkout_delivery_address,container, false);
	    
	    // Loaded once here and shared by the four heading views below.
	    Typeface font = Typeface.createFromAsset(getActivity().getBaseContext().getAssets(), "fontawesome-webfont.ttf");
	    
	    TextView delivery_date_label= (TextView)view.findViewById(R.id.delivery_date_label) ;
	    delivery_date_label.setTypeface(font);
	    // append keeps any text the layout gives the view, now drawn in the icon font, and adds
	    // the label after it.
	    delivery_date_label.append(" Delivery Date");
	    
	    TextView delivery_label= (TextView)view.findViewById(R.id.delivery_label) ;
	    delivery_label.setTypeface(font);
	    delivery_label.append(" Delivery Time");
	    
	    TextView checkout_adr_label= (TextView)view.findViewById(R.id.checkout_adr_label) ;
	    checkout_adr_label.setTypeface(font);
	    checkout_adr_label.append(" Delivery Address");
	    
	    TextView delivery_adr_label =  (TextView)view.findViewById(R.id.delivery_heading) ;
	    delivery_adr_label.setTypeface(font);
	    // Unlike the other labels this one has no leading space, so its text follows the layout's
	    // text directly.
	    delivery_adr_label.append("Delivery Information");
	    
	    TextView delivery_adr_value= (TextView)view.findViewById(R.id.checkout_adr_value) ;
	    delivery_adr_value.setText(customer_address);
	    
	    Button delivery_date_change_btn= (Button)view.findViewById(R.id.delivery_date_change_btn);
	    
	    // final so that it can be read from the click listener below.
	    final SharedPreferences pref= getActivity().getBaseContext().getSharedPreferences("preference", Context.MODE_PRIVATE);
	    
	    TextView delivery_date_value=(TextView)view.findViewById(R.id.delivery_date_value);
	    
 	   // With nothing saved, the screen shows "TODAY".
 	   delivery_date_value.setText(pref.getString("delivery_date","TODAY"));
 	    
	    TextView delivery_time_value=(TextView)view.findViewById(R.id.delivery_value);
	   
	    // With nothing saved, the screen shows "ASAP".
	    delivery_time_value.setText(pref.getString("delivery_time","ASAP"));
	    
	   
	    delivery_date_change_btn.setOnClickListener(new View.OnClickListener() {
	     
			@Override
			public void onClick(View v) {

				// Opens ActivityPreference on top of the checkout screen; this fragment's fields
				// are not updated when it returns.
				Intent intent = new Intent(getActivity(), ActivityPreference.class);
			    startActivity(intent);
	         
			}
		});
	 
		
	    
	    return view;
	  }
	 
}
