/*
 * Lets the user pick one of two cities or open an external listings website. Choosing a city
 * copies that city's URLs, name and tokens into static fields of Constants, records the choice
 * through Data, and only then starts MainActivity, so code that runs after the switch reads the
 * chosen city's values.
 */
package com.evvaria.home;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.evvaria.home.utils.Constants;
import com.evvaria.home.utils.Data;

public class SelectCityActivity extends BaseActivity implements View.OnClickListener {

    private Button                         calgary, edmonton;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_select_city);
        
        calgary = (Button) findViewById(R.id.calgaryBtn);
        edmonton = (Button) findViewById(R.id.edmontonBtn);
        calgary.setOnClickListener(this);
        edmonton.setOnClickListener(this);
        
        // Opens the site in whatever app handles a VIEW intent for an http URI; the scheme is
        // prepended because the stored address has none.
        findViewById(R.id.rent_faster).setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                String url = "www.homefinder.example";
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("http://" + url));
                startActivity(i);
            }
        });
    }
    
    @Override
    public void onClick(View v) {
        // Only the two city buttons are registered with this listener, so any id other than the
        // Calgary button is treated as Edmonton.
        if (v.getId() == R.id.calgaryBtn) {
            Constants.BASEURL = Constants.BASEURL_CALGARY;
            Constants.STATEURL = Constants.STATEURL_CALGARY;
            Constants.CITYNAME = Constants.CITYNAME_CALGARY;
            Constants.ACCESSTOKEN = Constants.ACCESSTOKEN_CALGARY;
            Constants.accesstokenstate = Constants.accesstokenstate_CALGARY;
            // The persisted city index is 0 for Calgary and 1 for Edmonton.
            Data.setSelectedCity(getBaseContext(), 0);
        } else {
            Constants.BASEURL = Constants.BASEURL_EDMONTON;
            Constants.STATEURL = Constants.STATEURL_EDMONTON;
            Constants.CITYNAME = Constants.CITYNAME_EDMONTON;
            Constants.ACCESSTOKEN = Constants.ACCESSTOKEN_EDMONTON;
            Constants.accesstokenstate = Constants.accesstokenstate_EDMONTON;
            Data.setSelectedCity(getBaseContext(), 1);
        }
        
        startActivity(new Intent(getBaseContext(), MainActivity.class));
    }
}
