// Stand-in for the geetolsdk client SDK: base class of the app's launch activity.
package com.gtdev5.geetolsdk.mylibrary.base;

import androidx.appcompat.app.AppCompatActivity;

public class BaseGTActivity extends AppCompatActivity {
}
