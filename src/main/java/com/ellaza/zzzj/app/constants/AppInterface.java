/*
 * Holds every server endpoint the app uses as a string constant, each made by joining
 * APP_SERVER_ADDR, a servlet path and an action query parameter. Nothing here sends a request or
 * keeps state. Each field is a static final String built only from literals and other such fields,
 * so Java treats it as a compile-time constant and copies its value into every class that reads
 * it. A change to APP_SERVER_ADDR therefore takes effect only after those classes are recompiled.
 * Every value already carries a query string, so any extra parameters must be joined with an
 * ampersand, not a question mark.
 */
package com.ellaza.zzzj.app.constants;

/**
 * All members are static, so code reads them through the class name and no instance carries
 * anything.
 */
public class AppInterface {
		/**
		 * Every field below except APP_HTTP starts with this base, and the servlet path is
		 * appended with its own leading slash. The base must therefore not end with a slash, or
		 * every joined value would contain two.
		 */
		public final static String APP_SERVER_ADDR	   = "https://server.example/zzzj";
		
		/**
		 * Holds only a scheme prefix and, unlike every other field, is not joined with
		 * APP_SERVER_ADDR.
		 */
		public final static String APP_HTTP 		   = "http:";
		
    	/**
    	 * Login, Reg, Pwd, RePwd and Logout share the loginApp path and differ only in action;
    	 * SendCode is the one field on smsApp.
    	 */
    	public final static String Login			   = APP_SERVER_ADDR + "/loginApp?action=login";
       	
    	public final static String Reg				   = APP_SERVER_ADDR + "/loginApp?action=reg";
		
		public final static String Pwd				   = APP_SERVER_ADDR + "/loginApp?action=pwd";
		
		public final static String RePwd			   = APP_SERVER_ADDR + "/loginApp?action=rePwd";
		
		public final static String SendCode			   = APP_SERVER_ADDR + "/smsApp?action=sendCode";
		
		public final static String Logout			   = APP_SERVER_ADDR + "/loginApp?action=logout";
		
		/**
		 * List, Putaway, Delete, ProSave, CateData, Category and ProEdit share the productData
		 * path; Upfile, declared among them, is the only field on upData.
		 */
		public final static String List				   = APP_SERVER_ADDR + "/productData?action=list";
		
		public final static String Upfile			   = APP_SERVER_ADDR + "/upData?action=upfile";
		
		public final static String Putaway			   = APP_SERVER_ADDR + "/productData?action=putaway";
		
		public final static String Delete			   = APP_SERVER_ADDR + "/productData?action=delete";

		public final static String ProSave			   = APP_SERVER_ADDR + "/productData?action=save";
		
		public final static String CateData			   = APP_SERVER_ADDR + "/productData?action=cateData";
		
		public final static String Category			   = APP_SERVER_ADDR + "/productData?action=category";
		
		public final static String ProEdit			   = APP_SERVER_ADDR + "/productData?action=edit";
		
		/**
		 * InvokeShop, Save, EditMyShop and ActiveMyShop share storeData; InvokeShop sends action
		 * me, so its action does not follow its field name.
		 */
		public final static String InvokeShop		   = APP_SERVER_ADDR + "/storeData?action=me";
		
		/**
		 * Save targets storeData; the product-side save is ProSave on productData.
		 */
		public final static String Save				   = APP_SERVER_ADDR + "/storeData?action=save";
		
		public final static String EditMyShop		   = APP_SERVER_ADDR + "/storeData?action=edit";
		
		public final static String ActiveMyShop		   = APP_SERVER_ADDR + "/storeData?action=active";
		
		/**
		 * TaskCount through queryOrder share orderData; queryOrder sends queryOrderDic, while
		 * QueryDic further down also uses orderData but sends queryOptionDic.
		 */
		public final static String TaskCount		   = APP_SERVER_ADDR + "/orderData?action=taskCount";
		
		public final static String TaskOrder		   = APP_SERVER_ADDR + "/orderData?action=taskOrder";
		
		public final static String Detail			   = APP_SERVER_ADDR + "/orderData?action=detail";
		
		public final static String Send				   = APP_SERVER_ADDR + "/orderData?action=send";
		
		/**
		 * OrderList goes to orderData with action list, while ListOrder below goes to reqData with
		 * listOrd, so the two names reach different handlers.
		 */
		public final static String OrderList		   = APP_SERVER_ADDR + "/orderData?action=list";
		
		public final static String queryOrder		   = APP_SERVER_ADDR + "/orderData?action=queryOrderDic";
		
		/**
		 * From here most fields use the shared reqData path, and only the action value tells those
		 * requests apart.
		 */
		public final static String Report			   = APP_SERVER_ADDR + "/reqData?action=addPreport";
		
		/**
		 * This action value starts with an upper-case letter, unlike the rest, so keep its case
		 * exactly when reusing it.
		 */
		public final static String Recharge			   = APP_SERVER_ADDR + "/reqData?action=Recharge";
		
		public final static String Acode			   = APP_SERVER_ADDR + "/reqData?action=acode";
		
		public final static String Feedback			   = APP_SERVER_ADDR + "/reqData?action=addFeedback";
		
		/**
		 * CashOut, cashQuery and CashDetail make up the cashData group; CashDetail is declared
		 * further down, after QueryDic.
		 */
		public final static String CashOut			   = APP_SERVER_ADDR + "/cashData?action=cashout";
		
		public final static String cashQuery		   = APP_SERVER_ADDR + "/cashData?action=query";
		
		public final static String DeducBalance		   = APP_SERVER_ADDR + "/reqData?action=deducBalance";
		
		public final static String JudgeBalance		   = APP_SERVER_ADDR + "/reqData?action=judgeBalance";
		
		public final static String Version			   = APP_SERVER_ADDR + "/reqData?action=version";
		
		public final static String Contact			   = APP_SERVER_ADDR + "/reqData?action=contact";
		
		/**
		 * Query and Activate use consumerData, while QueryDic, declared between them, uses
		 * orderData.
		 */
		public final static String Query			   = APP_SERVER_ADDR + "/consumerData?action=query";
		
		public final static String QueryDic			   = APP_SERVER_ADDR + "/orderData?action=queryOptionDic";
		
		public final static String CashDetail		   = APP_SERVER_ADDR + "/cashData?action=detail";
		
		public final static String Activate			   = APP_SERVER_ADDR + "/consumerData?action=activate";
		
		public final static String ListFocusAd		   = APP_SERVER_ADDR + "/reqData?action=listFocusAd";		
		
		public final static String ListCate		       = APP_SERVER_ADDR + "/reqData?action=listCate";
		
		/**
		 * The field name and the action listLeveLType differ, so match handlers by the action
		 * string rather than the field name.
		 */
		public final static String SubCate		       = APP_SERVER_ADDR + "/reqData?action=listLeveLType";
		
		public final static String AllCate		       = APP_SERVER_ADDR + "/reqData?action=allCate";
		
		public final static String ListItem			   = APP_SERVER_ADDR + "/reqData?action=listItem";
		
		public final static String ListPro			   = APP_SERVER_ADDR + "/reqData?action=listPro";
		
		public final static String Profile			   = APP_SERVER_ADDR + "/reqData?action=profile";
		
		public final static String ViewPro			   = APP_SERVER_ADDR + "/reqData?action=viewPro";
		
		public final static String ListComment		   = APP_SERVER_ADDR + "/reqData?action=listComment";
		
		public final static String Search			   = APP_SERVER_ADDR + "/reqData?action=search";
		
		/**
		 * retrieveAddress sends action addressDefault; it shares reqData with ListAddress,
		 * SaveAddress, DelAddress and EditAddress.
		 */
		public final static String retrieveAddress     = APP_SERVER_ADDR + "/reqData?action=addressDefault";
		
		public final static String ListAddress         = APP_SERVER_ADDR + "/reqData?action=addressList";
		
		public final static String SaveAddress         = APP_SERVER_ADDR + "/reqData?action=addressSave";
		
		public final static String DelAddress          = APP_SERVER_ADDR + "/reqData?action=addressDel";
		
		public final static String AddOrder          = APP_SERVER_ADDR + "/reqData?action=addOrd";
		
		public final static String EditAddress          = APP_SERVER_ADDR + "/reqData?action=addressEdit";
		
		/**
		 * ListOrder, ConfirmOrd, ViewOrder, ConOrd, CalOrder, PayOrder and OrderPro differ only in
		 * action. ConfirmOrd sends confirmOrd and ConOrd sends conOrd, which are two separate
		 * actions.
		 */
		public final static String ListOrder          = APP_SERVER_ADDR + "/reqData?action=listOrd";
		
		public final static String ConfirmOrd          = APP_SERVER_ADDR + "/reqData?action=confirmOrd";
		
		public final static String ViewOrder          = APP_SERVER_ADDR + "/reqData?action=viewOrd";
		
		public final static String ConOrd          = APP_SERVER_ADDR + "/reqData?action=conOrd";
		
		public final static String CalOrder          = APP_SERVER_ADDR + "/reqData?action=calOrd";
		
		/**
		 * PayOrder and PayOrderCallback differ only by the Callback suffix on the action.
		 * PayOnlineBuy and PayOnBuyCallBack further down form a second such pair, spelled CallBack
		 * with a capital B.
		 */
		public final static String PayOrder          = APP_SERVER_ADDR + "/reqData?action=payOrd";
		
		public final static String PayOrderCallback  = APP_SERVER_ADDR + "/reqData?action=payOrdCallback";
		
		public final static String OrderPro          = APP_SERVER_ADDR + "/reqData?action=ordPro";
		
		public final static String ListCollect  = APP_SERVER_ADDR + "/reqData?action=listCollect";
		
		public final static String DelCollect  = APP_SERVER_ADDR + "/reqData?action=delCollect";
		
		public final static String AddCollect  = APP_SERVER_ADDR + "/reqData?action=addCollect";
		
		public final static String AddComp  = APP_SERVER_ADDR + "/reqData?action=addComp";
		
		public final static String AddProfile		   = APP_SERVER_ADDR + "/reqData?action=addProfile";
		
		public final static String AddRechargeOrd	   = APP_SERVER_ADDR + "/reqData?action=addRechargeOrd";
		
		/**
		 * Invite uses getData rather than reqData, the same path as MyList, KT, KT_NEXT, KT_PRE
		 * and URBAL below.
		 */
		public final static String Invite			   = APP_SERVER_ADDR + "/getData?action=invitation";
		
		
		public final static String LoadCities		   = APP_SERVER_ADDR + "/reqData?action=listCity";
		
		/**
		 * The field name and the action listDeduc are spelled differently, so search by the action
		 * string.
		 */
		public final static String LoadListDeuc		   = APP_SERVER_ADDR + "/reqData?action=listDeduc";
		
		public final static String LISTINTEGRAL		   = APP_SERVER_ADDR + "/reqData?action=listIntegral";
		
		/**
		 * ToReduceScore and ReduceScore further down send separate actions, toReduceScore and
		 * reduceScore.
		 */
		public final static String ToReduceScore		   = APP_SERVER_ADDR + "/reqData?action=toReduceScore";

		/**
		 * The release fields all share reqData except MyList, which goes to getData.
		 */
		public final static String PreRelease		   = APP_SERVER_ADDR + "/reqData?action=preRelease";
		public final static String AddRelease		   = APP_SERVER_ADDR + "/reqData?action=addRelease";
		public final static String MyList		   = APP_SERVER_ADDR + "/getData?action=myList";
		public final static String ListMyRelease		   = APP_SERVER_ADDR + "/reqData?action=listMyRelease";
		public final static String ModifyRelease		   = APP_SERVER_ADDR + "/reqData?action=modifyRelease";
		public final static String ViewRelease		   = APP_SERVER_ADDR + "/reqData?action=viewRelease";
		public final static String DelMyRelease		   = APP_SERVER_ADDR + "/reqData?action=delMyRelease";
		public final static String DelBatch		   = APP_SERVER_ADDR + "/reqData?action=delBatch";
		
		/**
		 * KT, KT_NEXT, KT_PRE and URBAL go to getData, while KT_SE, GXSE and JSSE go to setData.
		 */
		public final static String KT					=APP_SERVER_ADDR + "/getData?action=ktList"; 
		
		public final static String KT_SE					=APP_SERVER_ADDR+"/setData?action=ktSe";
		
		/**
		 * BETInit, UPOINTS, BETLIST and HELP go to ndbGetData, while BET and the other init and
		 * bet fields go to ndbSetData, so check each path before reusing a field.
		 */
		public final static String BETInit				=APP_SERVER_ADDR+"/ndbGetData?action=betInit";
		public final static String BET				=APP_SERVER_ADDR+"/ndbSetData?action=bet";
		
		public final static String UPOINTS=APP_SERVER_ADDR+"/ndbGetData?action=uPoints";
		/**
		 * ConfirmConvert, RechargeSetMeal, ReduceScore and ViewConvert return to the shared
		 * reqData path, declared among the ndb fields.
		 */
		public final static String ConfirmConvert=APP_SERVER_ADDR+"/reqData?action=confirmConvert";
		public final static String RechargeSetMeal=APP_SERVER_ADDR+"/reqData?action=listRechargeSetMeal";
		public final static String ReduceScore=APP_SERVER_ADDR+"/reqData?action=reduceScore";
		
		public final static String ViewConvert=APP_SERVER_ADDR+"/reqData?action=viewConvert";
		public final static String BETLIST=APP_SERVER_ADDR+"/ndbGetData?action=betList";
		/**
		 * BETLIST12Init uses ndbSetData even though BETInit uses ndbGetData, and the matching list
		 * field BETLIST12 uses ndbGetData.
		 */
		public final static String BETLIST12Init=APP_SERVER_ADDR+"/ndbSetData?action=bet12Init";
		public final static String BETLIST12=APP_SERVER_ADDR+"/ndbGetData?action=betList12";
		public final static String BET12=APP_SERVER_ADDR+"/ndbSetData?action=bet12";
		public final static String KT_NEXT = APP_SERVER_ADDR+"/getData?action=next";
		public final static String KT_PRE = APP_SERVER_ADDR+"/getData?action=ktPre";
		public final static String URBAL = APP_SERVER_ADDR+"/getData?action=urbal";
		public final static String GXSE = APP_SERVER_ADDR+"/setData?action=gxSe";
		public final static String HELP = APP_SERVER_ADDR+"/ndbGetData?action=help";
		public final static String JSSE = APP_SERVER_ADDR+"/setData?action=jsSe";
		
		public final static String PayOnlineBuy          = APP_SERVER_ADDR + "/reqData?action=payOnlineBuy";
		public final static String PayOnBuyCallBack          = APP_SERVER_ADDR + "/reqData?action=payOnBuyCallBack";
		/**
		 * AddComment shares reqData with ListComment above and differs only in action.
		 */
		public final static String AddComment		   = APP_SERVER_ADDR + "/reqData?action=addComment";
		/**
		 * BETLISTYM, BETYMInit and BETYM mirror BETLIST12, BETLIST12Init and BET12, using the same
		 * get or set path for each role.
		 */
		public final static String BETLISTYM=APP_SERVER_ADDR+"/ndbGetData?action=betListym";
		public final static String BETYMInit=APP_SERVER_ADDR+"/ndbSetData?action=betymInit";
		public final static String BETYM=APP_SERVER_ADDR+"/ndbSetData?action=betym";
		
}
