/*
 * Checks the submit validation of the expansion-record form opened in "add" mode. Each press
 * should report the first empty field, so the loop presses, checks the message, then fills that
 * field with "x" before the next press. Once all five text fields are filled, the remaining demand
 * is a photo.
 */
package cn.belrara.qudao.activity;

import static cn.belrara.qudao.ChannelHelp.*;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.belrara.qudao.R;

/** J22: adding an expansion record asks for each field and at least one photo, in order. */
@RunWith(RobolectricTestRunner.class)
public class AddExpandActivityTest {

    @Test
    public void asksForEachMissingFieldThenAPhoto() {
        Activity add = open(AddExpandActivity.class, "type", "add");
        // The two arrays are parallel: asks[i] is the message expected while fields[i] is the
        // first empty field.
        int[] fields = {R.id.org_name, R.id.link_name, R.id.link_phone, R.id.expanded_address, R.id.record_content};
        String[] asks = {"请输入机构名称", "请输入联系人", "请输入联系电话", "请输入拓展地址", "请输入机构拓展记录"};
        for (int i = 0; i < fields.length; i++) {
            add.findViewById(R.id.submit).performClick();
            assertEquals(asks[i], toast());
            ((EditText) add.findViewById(fields[i])).setText("x");
        }
        add.findViewById(R.id.submit).performClick();
        assertEquals("请上传拓展图片", toast());
    }
}
