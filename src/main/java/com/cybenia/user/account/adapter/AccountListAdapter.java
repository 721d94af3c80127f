/*
 * Shows the saved accounts in a dropdown and lets the user delete one. getCount shows at most four
 * rows. getView fills each row with a username, and the first row gets the "always login" label.
 * Each row's clear button opens a confirmation TipsDialog. Confirming removes that record from
 * UserCache and then from the list this adapter holds.
 */
package com.cybenia.user.account.adapter;

import app.util.ResourceUtil;
import app.util.UserCache;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybenia.common.util.ui.DialogUtil;
import com.cybenia.sdk.GameSdkImpl;
import com.cybenia.user.AccountRecord;
import com.cybenia.user.view.ui.tips.TipsDialog;

import java.util.List;

public class AccountListAdapter extends BaseAdapter {

	private Activity activity = null;

	/**
	 * Kept by reference, not copied. Deletions in getView change the caller's list as well.
	 */
	private List<AccountRecord> accounts;

	public AccountListAdapter(Activity activity, List<AccountRecord> accounts) {
		this.activity = activity;
		this.accounts = accounts;
	}

	@Override
	public int getCount() {
		// at most four saved accounts are listed
		if (accounts == null) {
			return 0;
		} else if (accounts.size() > 4) {
			return 4;
		} else {
			return accounts.size();
		}
	}

	@Override
	public Object getItem(int position) {
		return accounts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	class ViewHolder {
		ImageView clearButton;

		TextView usernameView;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final AccountRecord account = accounts.get(position);

		ViewHolder vh = null;

		// Inflates and looks up the row views only for a fresh row, then caches them in the tag. A
		// recycled convertView reuses the ViewHolder stored there.
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(activity);
			convertView = inflater.inflate(ResourceUtil.getResourceId(activity, "layout", "ald_login_select_item"), null);
			vh = new ViewHolder();
			vh.clearButton = (ImageView) convertView.findViewById(ResourceUtil.getResourceId(activity, "id", "gowan_login_select_account_clear"));
			vh.usernameView = (TextView) convertView.findViewById(ResourceUtil.getResourceId(activity, "id", "gowan_login_select_account_username"));
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		// Reads the label from the SDK's application context, not from the activity.
		String alwaysLogin = GameSdkImpl.getInstance().mApplicationContext.getResources().getString(ResourceUtil.getResourceId(GameSdkImpl.getInstance().mApplicationContext, "string", "ald_always_login"));

        // Only the top record gets the suffix. After a deletion the next record moves to position
        // 0 and gets it on redraw.
        if (position == 0) {
			vh.usernameView.setText(account.getUserName()+" (" + alwaysLogin + ")");
        } else {
			vh.usernameView.setText(account.getUserName());
        }
		
		vh.clearButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final TipsDialog tipsDialog = DialogUtil.createTipsDialog(activity, activity.getString(ResourceUtil.getResourceId(activity, "string", "ald_tip")),
						activity.getString(ResourceUtil.getResourceId(activity, "string", "ald_delete_account_tip")),
						activity.getString(ResourceUtil.getResourceId(activity, "string", "ald_delete")),
						activity.getString(ResourceUtil.getResourceId(activity, "string", "ald_cancel")));
				tipsDialog.setActionOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Uses the position captured when the row was bound. The cache entry is
						// removed first and then the list entry. notifyDataSetChanged makes
						// getCount and getView run again so the remaining rows shift up.
						UserCache.getInstance(activity).removeUser(accounts.get(position), activity);

						accounts.remove(position);
						notifyDataSetChanged();

						tipsDialog.dismiss();

					}

				});
			}
		});

		return convertView;
	}
}
