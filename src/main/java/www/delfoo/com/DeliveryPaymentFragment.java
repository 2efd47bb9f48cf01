/*
 * Builds the payment section of checkout. It labels the heading and fields in the icon font and
 * shows the payment address passed in. It offers two payment methods in a spinner, and the address
 * block is visible only while "Online Credit/Debit" is selected. The chosen method is not stored
 * anywhere in the code shown.
 */
package www.delfoo.com;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

public class DeliveryPaymentFragment extends Fragment {
	
	String payment_address;
	Context context;
	
	/**
	 * The platform re-creates fragments through this public no-argument constructor, which leaves
	 * context and payment_address null.
	 */
	public DeliveryPaymentFragment() {
	}

	/**
	 * Stores the context used for the spinner adapter and the address text shown in the view.
	 */
	DeliveryPaymentFragment(Context c,String payment_address){
		  this.payment_address=payment_address;
		  this.context = c;
	}
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		 // Restored by the system without its data: the screen adds a filled one in its place
		 if(context == null) return null;
		 View view= inflater.inflate(R.layout.checkout_payment, container, false);
		 
		    TextView delivery_payment_heading=(TextView)view.findViewById(R.id.checkout_payment_heading);
			// The font is loaded through the activity's base context here, not through the stored
			// context.
			Typeface font = Typeface.createFromAsset(getActivity().getBaseContext().getAssets(), "fontawesome-webfont.ttf" );
			delivery_payment_heading.setTypeface(font);
	        delivery_payment_heading.append(" " + "Payment Information");
	        
	        TextView payment_method_label=(TextView)view.findViewById(R.id.payment_method_label);
	        payment_method_label.setTypeface(font);
	        payment_method_label.append(" " + "Payment Method");
	     	        
	        TextView payment_address_label=(TextView)view.findViewById(R.id.payment_address_label);
	        payment_address_label.setTypeface(font);
	        payment_address_label.append(" " + "Payment Address");
	        
	        TextView delivery_payment_value=(TextView)view.findViewById(R.id.payment_address_value);
	        delivery_payment_value.setText(payment_address);
	        
	        final LinearLayout payment_address_layout=(LinearLayout)view.findViewById(R.id.payment_address_layout);
	        
	        final Spinner payment_method_spinner=(Spinner)view.findViewById(R.id.payment_method_spinner);
	        // The listener compares the selected item with this exact text, so renaming this entry
	        // also requires changing that comparison.
	        final String[] payment_methods = { "Cash On Delivery", "Online Credit/Debit"};
	        ArrayAdapter<String> adapter1=new ArrayAdapter<String>(this.context,R.layout.spinner_item,payment_methods);
	        adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	        payment_method_spinner.setAdapter(adapter1);  
	        
	      
	        payment_method_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
	    		      
			      @Override
			      public void onItemSelected(
	    				AdapterView<?> parentView, View selectedItemView,
	    				int position, long id) {
	    			  
	    			  // The check reads the spinner's current item rather than the position
	    			  // argument, so it follows the labels in payment_methods.
	    			  if(payment_method_spinner.getSelectedItem().toString().equals("Online Credit/Debit")){
	    				      
	    				  payment_address_layout.setVisibility(View.VISIBLE);
	    			  }else{
	    				  
	    				  // INVISIBLE hides the address block but keeps its space in the layout.
	    				  payment_address_layout.setVisibility(View.INVISIBLE);
	    			  }
	    		
	    		  }
	    		  
	    		  @Override
	    		  public void onNothingSelected(AdapterView<?> parentView) {
	    		  

	    		  }

	    		  });

	 
	 return view;
	}

}
