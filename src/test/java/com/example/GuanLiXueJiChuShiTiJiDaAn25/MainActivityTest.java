package com.example.GuanLiXueJiChuShiTiJiDaAn25;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	@Test
	public void startShowsFourButtonsAndNineCategories() {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.READ_EXTERNAL_STORAGE);
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		assertEquals("分类练习", ((Button) activity.findViewById(R.id.Button01)).getText().toString());
		assertEquals("随机练习", ((Button) activity.findViewById(R.id.Button02)).getText().toString());
		assertEquals("仓库管理", ((Button) activity.findViewById(R.id.Button03)).getText().toString());
		assertEquals("更多推荐", ((Button) activity.findViewById(R.id.Button04)).getText().toString());
		Set<String> names = new HashSet<String>();
		int[] ids = { R.id.ButtonAD1, R.id.ButtonAD2, R.id.ButtonAD3, R.id.ButtonAD4, R.id.ButtonAD5, R.id.ButtonAD6,
				R.id.ButtonAD7, R.id.ButtonAD8, R.id.ButtonAD9 };
		for (int id : ids)
			names.add(((Button) activity.findViewById(id)).getText().toString());
		assertEquals(9, names.size());
	}
}
