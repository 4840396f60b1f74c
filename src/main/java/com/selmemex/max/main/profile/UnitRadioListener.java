/*
 * Converts the height and weight fields when the user switches between metric and imperial, then
 * swaps their labels and hints. The fragment caches both units in heightCm/heightInch and
 * weightKg/weightLbs. When a field still shows the cached value for the old unit, the cached value
 * for the new unit is restored instead of converting again, so toggling back and forth does not
 * drift through repeated truncation. owner.unit is set to 1 for imperial or 0 for metric, and the
 * text watchers read it for their limits.
 */
package com.selmemex.max.main.profile;

import android.widget.CompoundButton;

import com.selmemex.guodong.R;
import com.selmemex.max.camera2.FitnessCalculator;

/**
 * Converts height and weight when the unit radio buttons change.
 * Changes units and hints accordingly.
 */
class UnitRadioListener implements CompoundButton.OnCheckedChangeListener {
    private final SettingsProfileFragment owner;

    UnitRadioListener(SettingsProfileFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        switch (compoundButton.getId()) {
            case R.id.radio_imperial:
                // Calls with isChecked false do nothing, so a switch is handled only by the newly
                // checked button.
                if (isChecked) {
                    // 1 = imperial
                    owner.unit = 1;

                    // An empty field is left as it is, and its conversion and caches are skipped.
                    // Labels and hints still change.
                    if((owner.heightEdit.getText().toString() != null) && !owner.heightEdit.getText().toString().equalsIgnoreCase("")) {
                        // Change content of edittext accordingly
                        double height = Double.parseDouble(owner.heightEdit.getText().toString());
                        // A value that no longer matches the cache is treated as a fresh metric
                        // entry. It is cached truncated, so 180.5 becomes heightCm 180. It is
                        // converted from the untruncated value, and the result is truncated before
                        // display.
                        if (height == owner.heightCm) {
                            owner.heightEdit.setText(String.valueOf(owner.heightInch));
                        } else {
                            owner.heightCm = (int) height;
                            height = FitnessCalculator.cmToInches(height);
                            owner.heightEdit.setText(String.valueOf((int) height));
                            owner.heightInch = (int) height;
                        }
                    }
                    if((owner.weightEdit.getText().toString() != null) && !owner.weightEdit.getText().toString().equalsIgnoreCase("")){
                        double weight = Double.parseDouble(owner.weightEdit.getText().toString());
                        // Weight follows the same cache rule as height, using weightKg and
                        // weightLbs.
                        if (weight == owner.weightKg) {
                            owner.weightEdit.setText(String.valueOf(owner.weightLbs));
                        } else {
                            owner.weightKg = (int) weight;
                            weight = FitnessCalculator.kgToLb(weight);
                            owner.weightEdit.setText(String.valueOf((int) weight));
                            owner.weightLbs = (int) weight;
                        }
                    }

                    // Change labels and hints according to the unit
                    owner.heightLabel.setText(owner.getString(R.string.Height_inch));
                    owner.weightLabel.setText(owner.getString(R.string.Weight_lbs));
                    owner.heightEdit.setHint(owner.getString(R.string.height_example_imperial));
                    owner.weightEdit.setHint(owner.getString(R.string.weight_example_imperial));
                }
                break;
            case R.id.radio_metric:
                if (isChecked) {
                    // 0 = metric
                    owner.unit = 0;

                    if((owner.heightEdit.getText().toString() != null) && !owner.heightEdit.getText().toString().equalsIgnoreCase("")){
                        // Change content of edittext accordingly
                        double height = Double.parseDouble(owner.heightEdit.getText().toString());
                        // Example: 180 entered in metric and switched to imperial caches heightCm
                        // 180 along with the truncated inch value. Switching back finds that inch
                        // value in the field and restores 180 directly, without converting inches
                        // back to centimetres.
                        if (height == owner.heightInch) {
                            owner.heightEdit.setText(String.valueOf(owner.heightCm));
                        } else {
                            owner.heightInch = (int) height;
                            height = FitnessCalculator.inchesToCm(height);
                            owner.heightEdit.setText(String.valueOf((int) height));
                            owner.heightCm = (int) height;
                        }
                    }
                    if((owner.weightEdit.getText().toString() != null) && !owner.weightEdit.getText().toString().equalsIgnoreCase("")){
                        double weight = Double.parseDouble(owner.weightEdit.getText().toString());
                        if (weight == owner.weightLbs) {
                            owner.weightEdit.setText(String.valueOf(owner.weightKg));
                        } else {
                            owner.weightLbs = (int) weight;
                            weight = FitnessCalculator.lbToKg(weight);
                            owner.weightEdit.setText(String.valueOf((int) weight));
                            owner.weightKg = (int) weight;
                        }
                    }

                    // Change labels and hints according to the unit
                    owner.heightLabel.setText(owner.getString(R.string.Height_cm));
                    owner.weightLabel.setText(owner.getString(R.string.Weight_kg));
                    owner.heightEdit.setHint(owner.getString(R.string.height_example));
                    owner.weightEdit.setHint(owner.getString(R.string.weight_example));
                }
                break;
        }
    }
}
