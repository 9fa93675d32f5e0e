/*
 * Turns the stored joined string into checkmarks when the dialog opens, and back into a joined
 * string when it closes with OK. The checked array is shared between the two steps, so
 * onDialogClosed relies on onPrepareDialogBuilder having run first.
 */
package development.apps.vk.ru;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.preference.ListPreference;
import android.util.AttributeSet;

import java.util.Arrays;
import java.util.List;

/**
 * A ListPreference whose dialog lets several entries be checked. The checked values are stored
 * joined by SEPARATOR, the marker that AppHelper.getPages splits on.
 */
public class ListPreferenceMultiSelect extends ListPreference {
	private static final String SEPARATOR = "OV=I=XseparatorX=I=VO";
	private boolean[] checked;

	public ListPreferenceMultiSelect(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
		CharSequence[] values = getEntryValues();
		// A null value, as before anything is saved, leaves every entry unchecked.
		List<String> stored = Arrays.asList(getValue() == null ? new String[0] : getValue().split(SEPARATOR));
		checked = new boolean[values.length];
		for (int i = 0; i < values.length; i++) {
			checked[i] = stored.contains(values[i].toString());
		}
		builder.setMultiChoiceItems(getEntries(), checked, new DialogInterface.OnMultiChoiceClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which, boolean isChecked) {
				checked[which] = isChecked;
			}
		});
	}

	@Override
	protected void onDialogClosed(boolean positiveResult) {
		// Cancel throws away the ticks and keeps the stored value.
		if (!positiveResult) return;
		StringBuilder value = new StringBuilder();
		CharSequence[] values = getEntryValues();
		for (int i = 0; i < values.length; i++) {
			if (checked[i]) {
				// Values are joined in entry order, not click order. With entries a, b, c and c
				// ticked before a, the result is a, the marker, then c. With nothing ticked, an
				// empty string is stored.
				if (value.length() > 0) value.append(SEPARATOR);
				value.append(values[i]);
			}
		}
		if (callChangeListener(value.toString())) {
			setValue(value.toString());
		}
	}
}
