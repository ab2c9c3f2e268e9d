/*
 * Inflates a phone-entry row into this layout, with a country-code label and a phone field. The
 * row also has a clear button that is shown only while the field holds text. A text watcher keeps
 * the phone value current, and setConutryCode keeps the label and the stored code in step. Taps on
 * the area-code row are handed to the caller's listener.
 */
package co.jaldalio.chatapp.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import co.jaldalio.chatapp.R;

import java.util.ArrayList;

/**
 * A row with a country-code label and a phone field; countryCode and phone mirror them for the
 * getters.
 */
public class PullDownView extends LinearLayout implements View.OnClickListener {

	private TextView myTv;
	private ArrayList<String> arr;
	private Context con;
	private ImageView myimage;
	private RelativeLayout rlAreaCode;
	private ArrayAdapter<String> ArrayAdapter;
	private ListView listView;
	private String countryCode = "+";// TextView
	private String phone = "";// EditText
	public AddTextChangeListener addTextChangeListener;

	public PullDownView(Context context) {
		super(context);
	}

	/**
	 * Only this constructor inflates the row, so the setters and setDownOnclickListener depend on
	 * views created here.
	 */
	public PullDownView(Context context, AttributeSet attrs) {
		super(context, attrs);
		con = context;
		initdata();
	}

	public interface AddTextChangeListener {
		void addtextChange(boolean cc);
	}

	/**
	 * Removes every plus sign, so "+84" becomes "84", and the initial "+" becomes an empty string.
	 */
	public String getCountryCode() {
		String code = "";
		try {
			code = countryCode.replace("+", "");// TextView
		} catch (Exception e) {
		}
		return code;
	}

	public String getPhone() {
		return phone;// EditText
	}

	public void setArr(ArrayList<String> user) {
		arr = user;
	}

	/**
	 * Updates the stored code along with the label, because getCountryCode reads the field rather
	 * than the TextView.
	 */
	public void setConutryCode(String code) {
		myTv.setText(code);
		countryCode = code;
	}

	private void initdata() {
		View view = View.inflate(con, R.layout.pulldown_layout, null);
		myTv = (TextView) view.findViewById(R.id.PullDown_Tv);
		myimage = (ImageView) view.findViewById(R.id.PullDown_iamge);
		rlAreaCode = view.findViewById(R.id.rl_area_code);

		ImageView dele = (ImageView) view.findViewById(R.id.Login_image_delPd);
		final EditText et1 = (EditText) view.findViewById(R.id.PullDown_Et1);
		// Clearing the text also triggers afterTextChanged, which hides the button as well; the
		// explicit hide here repeats that result.
		dele.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				et1.setText("");
				dele.setVisibility(GONE);
			}
		});
		et1.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// phone follows each edit so getPhone returns the latest text.
				phone = s.toString();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The clear button is visible only while there is text to clear.
				if (s.length() > 0) {
					dele.setVisibility(VISIBLE);
				} else {
					dele.setVisibility(GONE);
				}

			}
		});
		// The row was inflated without a parent, so it becomes part of this layout only once it is
		// added here.
		addView(view);
	}

	/**
	 * Makes the whole area-code row tappable, not just the label.
	 */
	public void setDownOnclickListener(View.OnClickListener onClickListener) {
		rlAreaCode.setOnClickListener(onClickListener);
	}

	public void addTextChangeListener(AddTextChangeListener addTextChangeListener) {
		this.addTextChangeListener = addTextChangeListener;
	}

	@Override
	public void onClick(View v) {

	}
}
