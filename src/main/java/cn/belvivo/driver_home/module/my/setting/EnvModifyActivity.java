/*
 * Environment picker with eight views, each standing for an integer environment code. The code
 * currently reported by CaoaoEnvConfig gets an opaque red background. A tap stores the chosen code
 * under "sp_env" in shared preferences, shows a toast and closes the screen. The new code is not
 * applied here; the toast says it takes effect after a restart. The code-to-view mapping appears
 * twice, in the switch in onCreate and the if-chain in onClick, and the two must be changed
 * together.
 */
package cn.belvivo.driver_home.module.my.setting;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import cn.belvivo.driver_common.R;
import cn.belvivo.driver_common.evn.CaoaoEnvConfig;
import cn.belvivo.driver_common.utils.SharedPreferenceUtil;
import cn.belvivo.driver_common.utils.ToastUtil;

import com.alibaba.android.arouter.facade.annotation.Route;

@Route(path = "/plat4/switchenv")
public class EnvModifyActivity extends FragmentActivity implements View.OnClickListener {
	private View tvDev,tv33,tv44,tv55,tvGray,tvOnline,tvPerformance,sandBox;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_env_modify);

		tvDev = findViewById(R.id.env_dev);
		tv33 = findViewById(R.id.env_33);
		tv44 = findViewById(R.id.env_44);
		tv55 = findViewById(R.id.env_55);
		sandBox = findViewById(R.id.env_sandbox);
		tvGray = findViewById(R.id.env_gray);
		tvOnline = findViewById(R.id.env_online);
		tvPerformance = findViewById(R.id.env_performance);

		tvDev.setOnClickListener(this);
		tv33.setOnClickListener(this);
		tv44.setOnClickListener(this);
		tv55.setOnClickListener(this);
		sandBox.setOnClickListener(this);
		tvGray.setOnClickListener(this);
		tvOnline.setOnClickListener(this);
		tvPerformance.setOnClickListener(this);

		// No view stands for code 3; for that code or any code not listed, no view is highlighted.
		switch (CaoaoEnvConfig.getEnv()) {
			case 1:
				tvDev.setBackgroundColor(0xffff0000);
				break;
			case 2:
				tv33.setBackgroundColor(0xffff0000);
				break;
			case 4:
				tv44.setBackgroundColor(0xffff0000);
				break;
			case 5:
				tv55.setBackgroundColor(0xffff0000);
				break;
			case 9:
				tvOnline.setBackgroundColor(0xffff0000);
				break;
			case 7:
				tvGray.setBackgroundColor(0xffff0000);
				break;
			case 8:
				tvPerformance.setBackgroundColor(0xffff0000);
				break;
			case 6:
				sandBox.setBackgroundColor(0xffff0000);
				break;
			default:
				break;
		}

	}

	@Override
	public void onClick(View v) {
		// Starts at 0, but only the eight views registered in onCreate can reach this method, and
		// each has its own branch, so the value is always replaced.
		int env = 0;
		if (v.getId() == R.id.env_dev) {
			env = 1;
		} else if (v.getId() == R.id.env_33) {
			env = 2;
		} else if (v.getId() == R.id.env_44) {
			env = 4;
		} else if (v.getId() == R.id.env_55) {
			env = 5;
		} else if (v.getId() == R.id.env_sandbox) {
			env = 6;
		} else if(v.getId() == R.id.env_gray){
			env = 7;
		} else if(v.getId() == R.id.env_online) {
			env = 9;
		} else if(v.getId() == R.id.env_performance){
			env = 8;
		}
		SharedPreferenceUtil.setInt("sp_env", env);
		// The cast assumes every environment view in the layout is a TextView; the label it holds
		// is what the toast shows.
		CharSequence text = ((TextView) v).getText();
		// %S upper-cases the label, so a view labelled "dev" would show up as "DEV" in the toast.
		ToastUtil.showMessage(String.format("环境切换为%S重启后生效", text.toString()));
		finish();
	}
}
