package com.obverio;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.obverio.activities.ImagePostActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Login for the contests with one of the device's Google accounts: the chosen address is kept in
 * the "smsm_tur" preferences and the post screen opens.
 */
public class GmailLogin extends AppCompatActivity {

    ListView lvAccounts;
    TextView tvMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gmail_login);
        tvMessage = (TextView) findViewById(R.id.tvMessage);
        lvAccounts = (ListView) findViewById(R.id.lvAccounts);
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.GET_ACCOUNTS) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.GET_ACCOUNTS}, 0);
        }
        listAccounts();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        listAccounts();
    }

    private void listAccounts() {
        final List<String> emails = new ArrayList<>();
        for (Account account : AccountManager.get(this).getAccountsByType("com.google")) {
            emails.add(account.name);
        }
        tvMessage.setText(emails.isEmpty() ? "No Google account on this device. Add one in Settings." : "Choose your Google account");
        lvAccounts.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, emails));
        lvAccounts.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SharedPreferences.Editor et = getSharedPreferences("smsm_tur", Context.MODE_PRIVATE).edit();
                et.putString("islogin", "yes");
                et.putString("email", emails.get(position));
                et.commit();
                startActivity(new Intent(GmailLogin.this, ImagePostActivity.class));
                finish();
            }
        });
    }
}
