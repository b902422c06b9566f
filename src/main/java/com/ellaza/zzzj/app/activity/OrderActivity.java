/*
 * Runs a checkout screen for one product. It shows the product name and unit price dpri from the
 * launching intent, recomputes the total zpri as the quantity changes, and submits an order. A
 * stored UID picks the path: a signed-in user goes straight to addOrder, while a guest first
 * requests an SMS code through loadAcode, has it checked against the returned sdCode, and is
 * signed in by login and doLoginRes before addOrder runs. When payAction is 2 a delivery address
 * is required; it comes from loadProfile, from the address picker in onActivityResult, or from the
 * typed recipient fields. The network callbacks all write into shared fields, and a successful
 * addOrder hands the order to the next screen.
 */
package com.ellaza.zzzj.app.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ellaza.zzzj.app.BaseActivity;
import com.ellaza.zzzj.app.MyApp;
import com.ellaza.zzzj.app.R;
import com.ellaza.zzzj.app.constants.AppIntent;
import com.ellaza.zzzj.app.dialog.AlertDialog;
import com.ellaza.zzzj.app.net.DefaultAsyncCallback;
import com.ellaza.zzzj.app.util.NumUtil;
import com.ellaza.zzzj.app.util.SharedPreferencesUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class OrderActivity extends BaseActivity {
	/**
	 * Intent extra keys read in initDatas and written again onto the intent for the next screen,
	 * so both screens must agree on them.
	 */
	public static final String KEY_ID = "KEY_ID";
    public static final String KEY_DPRI = "KEY_DPRI";
    public static final String KEY_NAME = "KEY_NAME";
    private TextView dpriTxt;
    private TextView nameTxt;
    private int num;
    private float zpri;
    private int proId;
    private float dpri;
    private TextView tpriTxt;
    private EditText numEt;
    private String ti;
    private TextView submitBtn;
    private TextView tipTxt;
    private TextView unTxt;
    private TextView loginBtn;
    private View loginView;
    private EditText phoneEt;
    private EditText acodeEt;
    private TextView acodeBtn;
    /**
     * Filled only by a successful sendCode response in loadAcode; a guest submit passes these to
     * login, not the number typed into phoneEt.
     */
    private String loginPwd;
    private String loginPhone;
    private String uid;
    private String un;
    /**
     * Code returned by the server with the SMS request; a guest submit is rejected unless the
     * typed code equals it, so it stays null until loadAcode succeeds.
     */
    private String sdCode;
    /**
     * Seconds left on the resend countdown; set to 60 by startAcodeAnim and counted down by
     * acodeHandler.
     */
    private int acodeIndex;
    /**
     * Ticks once per second by re-posting itself. It shows the current count, then decrements, and
     * re-enables the button once the count reaches 0. From 60, the labels 60 down to 2 stay
     * visible and the button comes back about 60 seconds after the click.
     */
    private Handler acodeHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            acodeBtn.setText("正在获取（" + acodeIndex +"）");
            acodeIndex--;
            if (acodeIndex > 0) {
                acodeHandler.sendEmptyMessageDelayed(0, 1000);
            } else {
                acodeBtn.setText("获取验证码");
                acodeBtn.setEnabled(true);
            }
        };
    };
    private TextView addressTxt;
    public static final int REQUEST_ADDRESS = 1;
    /**
     * Result extra keys the address picker must set for onActivityResult to fill the contact
     * fields.
     */
    public static final String KEY_CONTATOR = "KEY_CONTATOR";
	public static final String KEY_CONTATOR_SEX = "KEY_CONTATOR_SEX";
	public static final String KEY_CONTATOR_PHONE = "KEY_CONTATOR_PHONE";
	public static final String KEY_CONTATOR_ADDRESS = "KEY_CONTATOR_ADDRESS";
	/**
	 * Set after an address is picked so the onResume that follows the picker does not rerun
	 * initDatas and loadProfile. A rerun would reset num to 1 and overwrite the chosen address.
	 */
	private Boolean isSelectFoward=false;
    private String contactor;
    private String contactorSex;
    private String contactorTel;
    private String contactorAddress;
    private LinearLayout mLoading;
    private AlertDialog mAlertDialog;
    private View contanierPhone;
    private View contanierLogin;
    private View addressView;
    private View address2View;
    private TextView loadingTxt;
    /**
     * Value 2 (the default when the extra is absent) turns on the address and recipient
     * requirements throughout the screen.
     */
    private int payAction;
    private EditText recEt;
    private EditText teleEt;
    private EditText addrEt;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order);
        // Read before initViews because initViews uses it to decide whether to wire the recipient
        // fields.
        payAction = getIntent().getIntExtra("KEY_PAY_ACTION", 2);
        initNav("提交订单", 0, 0);
        initViews();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // Hides the submit overlay when the user comes back from the login or next screen, since
        // it is left visible after a successful order.
        mLoading.setVisibility(View.INVISIBLE);
        if(isSelectFoward == false){
        	// Runs on every resume, not once in onCreate, so a UID saved by the login screen
        	// opened from loginBtn is picked up on return.
        	initDatas();
        	if (payAction == 2) {
				loadProfile();
			}
        }
    }
    
    private void initViews() {
    	mLoading = (LinearLayout) findViewById(R.id.dialog_order_view);
        mLoading.setVisibility(View.INVISIBLE);
        loadingTxt = (TextView) findViewById(R.id.order_dlg_loading_msg);
        
    	// One shared dialog for all validation messages; its only button just dismisses it.
    	mAlertDialog =  new AlertDialog(this);
		mAlertDialog.setBtns(R.string.submit2);
		mAlertDialog.setOnSubmitClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				mAlertDialog.dismiss();
			}
		});
		contanierLogin = findViewById(R.id.containerLogin);
		contanierPhone = findViewById(R.id.contanierPhone);
		loginView = findViewById(R.id.View_login);
        //收货地址
        addressView = findViewById(R.id.address_login);
        addressView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = AppIntent.getMyAddressActivity(OrderActivity.this);
                // Tells the address screen it was opened from an order, so it returns its choice
                // through onActivityResult with REQUEST_ADDRESS.
                intent.putExtra("KEY_ACTION", MyAddressActivity.KEY_FROM_ORDER);
                startActivityForResult(intent, REQUEST_ADDRESS);
            }
        });
        address2View = findViewById(R.id.address_nologin);
        addressTxt = (TextView) findViewById(R.id.address_contactInfo);
        
        tipTxt = (TextView) findViewById(R.id.TextView_tip);
        unTxt = (TextView) findViewById(R.id.TextView_phone);
        nameTxt = (TextView) findViewById(R.id.TextView_name);
        dpriTxt = (TextView) findViewById(R.id.TextView_dpri);
        tpriTxt = (TextView) findViewById(R.id.TextView_tpri);
        numEt = (EditText) findViewById(R.id.EditText_count);

        findViewById(R.id.Btn_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Keeps the quantity within 1 to 99; both buttons recompute the total through
                // updateViews.
                if (num < 99) {
                    num++;
                    updateViews();
                }
            }
        });
        findViewById(R.id.Btn_reduce).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (num > 1) {
                    num--;
                    updateViews();
                }
            }
        });
        submitBtn = (TextView) findViewById(R.id.Btn_submit);
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	loadingTxt.setText("提交订单....");
            	// A non-null uid means a signed-in user, who skips the SMS code check and login.
            	if (uid != null) {
            		if (payAction == 2) {
                    	String address = addressTxt.getText().toString();
            			// The placeholder text set by loadProfile when there is no default address
            			// means no address has been chosen yet.
            			if ("请选择地址".equals(address)) {
            				mAlertDialog.setMsg("请选择地址！");
            				mAlertDialog.show();
						}else {
							Log.v("Click Button", "11111");
							mLoading.setVisibility(View.VISIBLE);
							addOrder(contactor, contactorTel, contactorAddress);
						}
					}else {
						// Without payAction 2 no recipient data is sent, and the overlay is not
						// shown on this path.
						addOrder(null, null, null);
					}
				}else {
					String acode = acodeEt.getText().toString();
					// Checks the format first (exactly six digits), then compares with sdCode from
					// the last successful code request.
					if (!acode.matches("[0-9]{6}")) {
						Toast.makeText(OrderActivity.this, "抱歉，验证码格式不正确！", Toast.LENGTH_SHORT).show();
					}else if (!acode.equals(sdCode)) {
						Toast.makeText(OrderActivity.this, "抱歉，验证码不正确！", Toast.LENGTH_SHORT).show();
					}else {
						if (payAction == 2) {
							String per = recEt.getText().toString();
			            	String tele = teleEt.getText().toString();
			            	String adre = addrEt.getText().toString();
			            	// Recipient checks run before login so a guest is not signed in with
			            	// an incomplete order; the phone must be 11 digits starting with 1.
			            	if (per.length() == 0) {
								mAlertDialog.setMsg("请填写收件人！");
								mAlertDialog.show();
								return;
							}
							if (!tele.matches("[1][0-9]{10}")) {
								mAlertDialog.setMsg("请填写正确的手机号码！");
								mAlertDialog.show();
								return;
							}
							if (adre.length() == 0) {
								mAlertDialog.setMsg("请填写收货地址！");
								mAlertDialog.show();
								return;
							}
						}
						mLoading.setVisibility(View.VISIBLE);
						// Uses the phone and password returned by sendCode; doLoginRes then places
						// the order.
						login(loginPhone, loginPwd);
					}
				}
            }
        });
        phoneEt = (EditText) findViewById(R.id.EditText_phone);
        acodeEt = (EditText) findViewById(R.id.EditText_acode);
        acodeBtn = (TextView) findViewById(R.id.Btn_acode);
        acodeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = phoneEt.getText().toString();
                // Same 11-digit rule as the recipient phone; the countdown starts before the
                // request, so the button stays disabled for 60 seconds even if the request fails.
                if (!phone.matches("[1][0-9]{10}")) {
                    Toast.makeText(OrderActivity.this, "抱歉，手机号格式不正确！", Toast.LENGTH_SHORT).show();
                } else {
                    startAcodeAnim();
                    loadAcode(phone);

                    collapseSoftInputMethod(phoneEt);
                    collapseSoftInputMethod(acodeEt);
                }
            }
        });
        loginBtn = (TextView) findViewById(R.id.Btn_login);
        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = AppIntent.getUserLoginActivity(OrderActivity.this);
                intent.putExtra("KEY_ACTION", UserLoginActivity.ACTION_BACK);
                startActivity(intent);
            }
        });
        // Switches a signed-in user to the phone and code entry view. uid is still set, so submit
        // keeps taking the signed-in path.
        findViewById(R.id.btn_bindle_phone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                contanierPhone.setVisibility(View.GONE);
                contanierLogin.setVisibility(View.VISIBLE);
                tipTxt.setText("绑定您的手机号");
                loginView.setVisibility(View.VISIBLE);
            }
        });
        
        View containerRecInfo = findViewById(R.id.contanier_recInfo);
        // The recipient fields are looked up only for payAction 2; they stay null otherwise, and
        // every read of them sits behind the same check.
        if (payAction == 2) {
        	recEt = (EditText) findViewById(R.id.Et_rec);
        	teleEt = (EditText) findViewById(R.id.Et_phone);
        	addrEt = (EditText) findViewById(R.id.Et_addr);
        	findViewById(R.id.Btn_del_rec).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					recEt.setText(null);
				}
			});
        	findViewById(R.id.Btn_del_phone).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					teleEt.setText(null);
				}
			});
        	findViewById(R.id.Btn_del_addr).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					addrEt.setText(null);
				}
			});
        	containerRecInfo.setVisibility(View.VISIBLE);
		}else {
			containerRecInfo.setVisibility(View.GONE);
		}
    }
    
    /**
     * Refreshes login state and product data from preferences and the intent, and then picks which
     * views to show from whether a UID is stored.
     */
    private void initDatas() {
        uid = SharedPreferencesUtil.read(this, "UID");
        un = SharedPreferencesUtil.read(this, "UN");
        proId = getIntent().getIntExtra(KEY_ID, 0);
    	
    	if (uid != null) {
    		contanierPhone.setVisibility(View.VISIBLE);
    		contanierLogin.setVisibility(View.GONE);
        	// Masks the stored user name for display, so 12345678901 shows as 123****8901; it
        	// assumes the name is at least 7 characters long.
        	un = un.substring(0, 3) + "****" + un.substring(7);
            unTxt.setText(un);
            tipTxt.setText("您的手机号");
            loginView.setVisibility(View.GONE);
            // 收货地址
            addressView.setVisibility(View.VISIBLE);
            address2View.setVisibility(View.GONE);
		}else {
			contanierPhone.setVisibility(View.GONE);
			contanierLogin.setVisibility(View.VISIBLE);
    		tipTxt.setText("免登录直接购买");
    		loginView.setVisibility(View.VISIBLE);
            // 收货地址
            address2View.setVisibility(View.VISIBLE);
            addressView.setVisibility(View.GONE);
		}
        dpri = getIntent().getFloatExtra(KEY_DPRI, 0);
        dpriTxt.setText("￥" + dpri);
        ti = getIntent().getStringExtra(KEY_NAME);
        nameTxt.setText(ti);
        // The quantity is reset to 1 on every reload, which is one reason isSelectFoward skips the
        // reload after address picking.
        num = 1;
        updateViews();
    }
    
    private void updateViews() {
        // For example, dpri 12.5 and num 3 give 37.5, which goes through NumUtil.getFloat before
        // it is shown and later sent as zpri.
        zpri = dpri * num;
        zpri = NumUtil.getFloat(zpri);

        tpriTxt.setText("￥" + zpri);
        numEt.setText(String.valueOf(num));
    }
    
    /**
     * Asks for the user's default address with the app-wide MyApp.acode and MyApp.uid. If the
     * reply has userName, it fills the contact fields used by a signed-in submit; otherwise it
     * shows the placeholder that blocks submit.
     */
    private void loadProfile() {
    	RequestParams params = new RequestParams();
    	params.put("acode", MyApp.acode);
    	params.put("uid", MyApp.uid);
    	AsyncHttpClient client = new AsyncHttpClient();
    	client.get("https://shop.example/zzzj/reqData?action=addressDefault", params, new DefaultAsyncCallback(this) {
    		@Override
    		public void onSuccess(String s) {
    			super.onSuccess(s);
    			try {
    				JSONObject json = new JSONObject(s);
    				int code = json.getInt("code");
    				// A code of 100 is the only value treated as success by every request here;
    				// payAction is checked again because the reply arrives asynchronously.
    				if (code == 100 && payAction == 2) {
    					JSONObject res = json.getJSONObject("data");
    					if (res.has("userName")) {
    						contactor = res.getString("userName");
    						contactorTel = res.getString("cellPhone");
    						contactorAddress = res.getString("address");
    						String addre = contactor + "   "+contactorTel+"\n\n地址："+contactorAddress;
    						addressTxt.setText(addre);
    					}else {
    						addressTxt.setText("请选择地址");
    					}
    				}
    				
    			} catch (Exception e) {}
    		};
    	});
    }
    
    private void startAcodeAnim() {
        acodeIndex = 60;
        acodeBtn.setEnabled(false);
        acodeHandler.sendEmptyMessageDelayed(0, 1000);
    }
    
    /**
     * Requests an SMS code for the phone. On code 100 it stores the login credentials and expected
     * code that the guest submit path depends on.
     */
    private void loadAcode(String phone) {
    	RequestParams params = new RequestParams();
    	params.put("acode", MyApp.acode);
    	params.put("un", phone);
    	params.put("type", "7");
    	AsyncHttpClient client = new AsyncHttpClient();
    	client.get("https://shop.example/zzzj/smsApp?action=sendCode", params, new DefaultAsyncCallback(this) {
    		@Override
    		public void onSuccess(String s) {
    			super.onSuccess(s);
    			try {
    				JSONObject json = new JSONObject(s);
    				int code = json.getInt("code");
    				if (code == 100) {
    					loginPwd = json.getString("pwd");
						loginPhone = json.getString("un");
						sdCode = json.getString("sdCode");
    				}
    				// Shows the server message whatever the code was, so failures also reach the
    				// user.
    				Toast.makeText(OrderActivity.this, json.getString("msg"), Toast.LENGTH_SHORT).show();
    			} catch (JSONException e) {
    				e.printStackTrace();
    			}
    		};
    	});
    }
    
    /**
     * Signs in with the credentials from loadAcode. A failure only hides the overlay, and the
     * reply is handed to doLoginRes.
     */
    private void login(String phone,String pwd) {
    	RequestParams params = new RequestParams();
    	params.put("acode", MyApp.acode);
    	params.put("un", phone);
    	params.put("pwd", pwd);
    	AsyncHttpClient client = new AsyncHttpClient();
    	client.post("https://shop.example/zzzj/loginApp?action=login", params, new DefaultAsyncCallback(this) {
    		@Override
    		public void onSuccess(String s) {
    			super.onSuccess(s);
    			doLoginRes(s);
    		};
    		@Override
    		public void onFail(int code, String s) {
    			super.onFail(code, s);
    			mLoading.setVisibility(View.INVISIBLE);
    		}
    	});
    }
    
    /**
     * On success it saves UID, UN and PWD to preferences and MyApp.uid so later screens and
     * resumes see a signed-in user, then places the order with the typed recipient fields. Any
     * other code hides the overlay and shows the server message.
     */
    private void doLoginRes(String s) {
    	try {
			JSONObject json = new JSONObject(s);
			int code = json.getInt("code");
			if (code == 100) {
				JSONObject data = json.getJSONObject("data");
				uid = data.getString("uid");
				MyApp.uid = uid;
				String un = data.getString("un");
				String pwd = data.getString("pwd");
				
				SharedPreferencesUtil.write(this, "UID", uid);
			    SharedPreferencesUtil.write(this, "UN", un);
			    SharedPreferencesUtil.write(this, "PWD", pwd);
			    
			    MyApp.uid = uid;
			    if (payAction == 2) {
			    	String per = recEt.getText().toString();
	            	String tele = teleEt.getText().toString();
	            	String adre = addrEt.getText().toString();
	            	addOrder(per, tele, adre);
				}else {
					addOrder(null, null, null);
				}
			}else {
				mLoading.setVisibility(View.INVISIBLE);
				Toast.makeText(OrderActivity.this, json.getString("msg"), Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
    }
    
    /**
     * Sends product id, total, quantity, uid and recipient data. Null recipient values are passed
     * for payAction other than 2. On code 100 it opens the submit-order screen with everything it
     * needs, including the server order id.
     */
    private void addOrder(final String name,final String tele,final String adre) {
    	RequestParams params = new RequestParams();
    	params.put("acode", MyApp.acode);
    	params.put("id", String.valueOf(proId));
    	params.put("zpri", String.valueOf(zpri));
    	params.put("num", String.valueOf(num));
    	params.put("uid", uid);
    	params.put("name", name);
    	params.put("tele", tele);
    	params.put("adre", adre);
    	AsyncHttpClient client = new AsyncHttpClient();
    	client.get("https://shop.example/zzzj/reqData?action=addOrd", params, new DefaultAsyncCallback(this) {
    		@Override
    		public void onSuccess(String s) {
    			super.onSuccess(s);
    			try {
    				JSONObject json = new JSONObject(s);
    				int code = json.getInt("code");
    				if (code == 100) {
    					// The server order id is read only on success and forwarded as
    					// KEY_ORDER_ID.
    					int orderId = json.getInt("id");
    					Intent intent = AppIntent.getSubmitOrderActivity(OrderActivity.this);
    					intent.putExtra("KEY_NUM", num);
    					intent.putExtra(KEY_NAME, ti);
    					intent.putExtra(KEY_DPRI, dpri);
    					intent.putExtra(KEY_ID, proId);
    					intent.putExtra("KEY_ORDER_ID", orderId);
    					intent.putExtra("KEY_ZPRI", zpri);
    					intent.putExtra("KEY_PAY_ACTION", payAction);
    					// Recipient extras are sent only when an address was required, matching
    					// the values sent to the server.
    					if (payAction == 2) {
    						intent.putExtra("KEY_REC_PEOPLE", name);
        					intent.putExtra("KEY_REC_PHONE", tele);
        					intent.putExtra("KEY_REC_ADDR", adre);
						}
    					startActivity(intent);
    				} else {
    					// On success the overlay stays visible while the next screen opens;
    					// onResume hides it on return.
    					mLoading.setVisibility(View.INVISIBLE);
    				}
    				 Log.v("Loading Visible", "false");
    				Toast.makeText(OrderActivity.this, json.getString("msg"), Toast.LENGTH_SHORT).show();
    			} catch (JSONException e) {
    				e.printStackTrace();
    			}
    		};
    		@Override
    		public void onFail(int code, String s) {
    			super.onFail(code, s);
    			mLoading.setVisibility(View.INVISIBLE);
    		}
    	});
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Needs RESULT_OK and the picker's result extras. The picked contact replaces any default
        // from loadProfile and is what a signed-in submit sends.
        if (requestCode == REQUEST_ADDRESS && resultCode == RESULT_OK) {
        	contactor = data.getStringExtra(KEY_CONTATOR);
        	contactorSex = data.getStringExtra(KEY_CONTATOR_SEX);
        	contactorTel = data.getStringExtra(KEY_CONTATOR_PHONE);
        	contactorAddress = data.getStringExtra(KEY_CONTATOR_ADDRESS);
        	
        	String info = contactor + "  " + contactorTel + "\n\n" +contactorAddress;
        	addressTxt.setText(info);
        	// Stops the onResume that follows this result from reloading data and overwriting the
        	// chosen address.
        	isSelectFoward = true;
		}
    }
}
