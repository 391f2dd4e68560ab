/*
 * A base for themed sharing dialogs that are tied to one item of type T and keep the context and
 * that item for subclasses. When shown, onCreate builds the layout, sets the title, finds the
 * favourites row and the VK button, and registers the dialog as that button's click listener. A
 * tap on the button runs onClick, which closes the dialog. Subclasses decide how an item is
 * checked against favourites and how it is added or removed. showErrorMessage shows a short toast
 * for whichever network was chosen.
 */
package ru.cysaria.comedy.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import ru.cysaria.comedy.MainActivity;
import ru.cysaria.comedy.R;

public abstract class BaseSharaDialog<T> extends Dialog implements android.view.View.OnClickListener {

	/**
	 * Each constant maps to the Android package name of that network's app.
	 */
	enum Socials {TWITTER,VK;
		public String getPackageName() {
			String res = "";
			switch (this) {
			case TWITTER:
				res = "com.twitter.android";
				break;
			case VK:
				res = "com.vkontakte.android";
				break;
			default:
				break;
			}
			return res;
		}
	}

	Button vk;
	Button facebook;
	String message;
	Context context;
	T bean;
	View toFavLine;
	boolean isRemove = false;
	
	/**
	 * The id is a dialog theme resource. The two-argument constructor below passes
	 * R.style.cust_dialog in its place.
	 */
	public BaseSharaDialog(Context context,int id,T bean) {
		super(context,id);
		this.context = context;
		this.bean = bean;
	}
	
	public BaseSharaDialog(Context c,T bean) {
		super(c,R.style.cust_dialog);
		this.context = c;
		this.bean = bean;
	}
	
	/**
	 * Builds the dialog with an explicit cancelable flag and cancel listener in place of a theme.
	 */
	public BaseSharaDialog(Context context, boolean cancelable,DialogInterface.OnCancelListener cancelListener,T bean) {
		super(context, cancelable, cancelListener);
		this.context = context;
		this.bean = bean;
	}
	
	/**
	 * Returns this so it can be chained after the constructor.
	 */
	public BaseSharaDialog<T> setMessage(String msg) {
		this.message = msg;
		return this;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.socials_dialog);
		setTitle(R.string.base_sharing_dialog_title_vote);
		// findViewById only finds views after setContentView, so these lookups must follow the two
		// calls above.
		toFavLine = findViewById(R.id.social_dialog_btn_tofav_line);
		
		vk = (Button)findViewById(R.id.social_dialog_btn_vkontakte);
		// After this, a tap on the VK button goes to onClick below.
		vk.setOnClickListener(this);
	}


	@Override
	public void onClick(View v) {
		// Every click this dialog listens for closes it. Subclasses can override onClick to act
		// before closing.
		dismiss();
	}
	
	protected void share(final Socials sc,String msg) {
		BitmapDrawable d = (BitmapDrawable) context.getResources().getDrawable(R.drawable.shared);
		if (sc == Socials.VK) {
			MainActivity activity = (MainActivity) context;
		}
	}
	/*
	 * show toast with error mesage (if app is not installed)
	 */
	protected void showErrorMessage(Socials sc) {
		// A null sc throws NullPointerException here, because switch on an enum reads its ordinal.
		switch(sc) {
		case TWITTER:
			Toast.makeText(getContext(),  R.string.base_sharing_dialog_no_twitter, Toast.LENGTH_SHORT)
			.show();
			break;
		case VK:
			Toast.makeText(getContext(), R.string.base_sharing_dialog_no_vk, Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
	}
	
	/**
	 * The hooks each subclass supplies for checking, adding and removing favourites.
	 */
	abstract boolean isInFave(Long id);
	abstract void addTofavorites();
	abstract void rmFromfavorites();
}
