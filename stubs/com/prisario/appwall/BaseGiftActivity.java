// Stand-in for the maker's app-wall library (not served): no gift source, every list is empty. Base screen of its activities.
package com.prisario.appwall;

import androidx.appcompat.app.AppCompatActivity;

public class BaseGiftActivity extends AppCompatActivity {
}
