/*
 * Client for a remote health-monitoring service. Each static method builds a small JSONObject of
 * parameters, posts it under the form key "jsonData" through the inherited PostDate to an action
 * path joined onto ROOT_URL, then unwraps the reply's own "jsonData" object and maps its fields
 * into measurement objects. The methods take three shapes: range queries that return arrays of
 * records, latest-value queries that write into an object the caller supplies, and paged history
 * queries that flatten each record into labelled HirstData rows. No state is shared between calls
 * apart from the ROOT_URL constant. Every failure is caught and reported as null, false or an
 * unchanged argument rather than thrown.
 */
package com.dalbevex.health;

import com.dalbevex.network.HttpConnect;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class XTHttp extends HttpConnect{
	 /**
	  * Base address for every request; each endpoint below is formed by plain string concatenation
	  * of this value and an action path.
	  */
	 public static final String ROOT_URL = "http://health.example/dc/";

	 
	 /*
	  * 登陆
	  * */
	 public static  XTGroup userLogin(String id,String psw) {
		 
		 // Stays null unless the whole reply parses, so callers must treat null as a failed login
		 // whatever the cause, whether the post failed or the reply lacked a field.
		 XTGroup group = null;
		 JSONObject paramJson = new JSONObject();
		 try {
			
				paramJson.put("groupId", id);
				paramJson.put("groupPassword", psw);
				// The credentials go in the request body as groupId and groupPassword. The reply
				// must wrap its payload in a further object named jsonData, or getJSONObject
				// throws.
				String returnString = PostDate(ROOT_URL + "/login/loginoutAction!login3.action", "jsonData", paramJson);
		
				JSONObject json = new JSONObject(returnString).getJSONObject("jsonData");
				
				// count arrives as a string and sizes the user array, and the loop trusts it over
				// users.length(). With a count of 3 but only 2 entries, getJSONObject(2) throws
				// and the login yields null rather than a partial group. A non-numeric count
				// throws NumberFormatException, which the generic catch turns into the same null.
				int count = Integer.parseInt(json.getString("count"));
				String groupid = json.getString("groupId");
				
				// The cast throws ClassCastException if users is not an array, which also ends in
				// the generic catch with a null group.
				JSONArray users =(JSONArray) json.get("users");
				XTUser [] xtusers = new XTUser[count];
				for (int i = 0; i < count; i++) {
					JSONObject j_temp = users.getJSONObject(i);
					// Every user field is read with getString, so all six keys must be present in
					// every entry; one missing key discards the whole group.
					String u_id = j_temp.getString("id");
					String u_name = j_temp.getString("name");
					String u_account = j_temp.getString("accountNumber");
					String u_num = j_temp.getString("num");		
					String u_phone = j_temp.getString("phone");
					String u_photo = j_temp.getString("photoURL");
					
					xtusers[i] = new XTUser(u_id,u_name,u_account,u_num,u_phone,u_photo);	
				}
  
				group = new XTGroup(groupid,xtusers);
		} catch (JSONException e) {
			e.printStackTrace();
		}catch (Exception e) {
			e.printStackTrace();
		}
		 
		 return group;
	 }
	 
	 
	 /*
	  * 登出
	  * */
	 public static  boolean userLogout(String id,String psw) {
		 
		 // Returns true only when jsonData.rtn in the reply equals exactly "ok". Any other value,
		 // a missing field, or a failed request returns false.
		 boolean result = false;
		 JSONObject paramJson = new JSONObject();
		 try {
			
				paramJson.put("groupId", id);
				paramJson.put("groupPassword", psw);
				String returnString = PostDate(ROOT_URL + "/login/loginoutAction!logout3.action", "jsonData", paramJson);
		
				JSONObject json = new JSONObject(returnString).getJSONObject("jsonData");
				
				String rtn = json.getString("rtn");
				if(rtn==null){
					return result;
				}else if(!rtn.equals("ok")){
					return result;
				}
				
		} catch (JSONException e) {
			// JSON errors count as a refused logout and are not printed.
			return result;
		}catch (Exception e) {
			e.printStackTrace();
			return result;
		}
		 
		 return true;
	 }
	 
	 /*
	  * 心率原始数据
	  * */
	 public static  XTHardRate[] userGetRate(String id,String strarttime,String endtime) {
		 
		 // Null signals failure. An empty data array yields a zero-length array instead, so
		 // callers can tell "no readings in range" apart from an error.
		 XTHardRate[] harddatas = null;
		 JSONObject paramJson = new JSONObject();
		 try {
			
				paramJson.put("ownerId", id);
				// Start and end times are passed through unchanged as strings, in whatever format
				// the server accepts.
				paramJson.put("startDateTime", strarttime);
				paramJson.put("endDateTime", endtime);
				String returnString = PostDate(ROOT_URL + "/monitor/monitorAction!fetchEcgData.action", "jsonData", paramJson);
		
				JSONObject json = new JSONObject(returnString).getJSONObject("jsonData");
				
				JSONArray rtn = json.getJSONArray("data");
				// The array length follows the reply's data array, so each slot is filled exactly
				// once when the loop completes.
				harddatas = new XTHardRate[rtn.length()];
				for (int i = 0; i < harddatas.length; i++) {
					
					JSONObject j_temp = rtn.getJSONObject(i);
					String d_id = j_temp.getString("ownerId");
					String d_time = j_temp.getString("launchDateTime");
					// Numeric readings arrive as strings and go through Integer.parseInt. A value
					// such as "72.5" or "" throws NumberFormatException, and the generic catch
					// then turns the whole range into null.
					int d_hard = Integer.parseInt(j_temp.getString("heartRate"));
					int d_breath = Integer.parseInt(j_temp.getString("breathRate"));
					int d_score = Integer.parseInt(j_temp.getString("ecgScore"));
					harddatas[i] = new XTHardRate(d_id,d_time,d_hard,d_breath,d_score);
				}
				
			} catch (JSONException e) {
				harddatas = null;
			}catch (Exception e) {
				e.printStackTrace();
				harddatas = null;
			}
		 
		 return harddatas;
	 }
	 
	 
	 /*
	  * 心率最近信息
	  * */
	 public static  int[] userLastHard(String id,XTHardRate hardrate) {
		 
		 
		 // Returns the heart-rate series from the reply's data array. The summary fields of the
		 // latest reading go into the hardrate argument instead of the return value.
		 int[] pointdata = null;
		 JSONObject paramJson = new JSONObject();
		 try {
			
				paramJson.put("ownerId", id);
				String returnString = PostDate(ROOT_URL + "/monitor/monitorAction!fetchLatestEcgData.action", "jsonData", paramJson);
		
				JSONObject json = new JSONObject(returnString).getJSONObject("jsonData");
				
				String d_id = json.getString("ownerId");
				String d_time = json.getString("launchDateTime");
				int d_hard = Integer.parseInt(json.getString("heartRate"));
				int d_breath = Integer.parseInt(json.getString("breathRate"));
				int d_score = Integer.parseInt(json.getString("ecgScore"));
				// A non-null hardrate is updated in place through its setters, after all five
				// summary fields have parsed; its owner id is left as it was.
				if(hardrate==null){
					 new XTHardRate(d_id,d_time,d_hard,d_breath,d_score);
				}else{
					hardrate.setLaunchTime(d_time);
					hardrate.setHardRate(d_hard);
					hardrate.setBreathRate(d_breath);
					hardrate.setEcgScore(d_score);
				}
				
				// The value is not kept, but a missing or non-numeric dataCount still aborts
				// before any points are read, so the result stays null.
				Integer.parseInt(json.getString("dataCount"));
				JSONArray rtn = json.getJSONArray("data");
				// The array exists before the loop starts. A bad entry part way through therefore
				// returns a non-null array whose later slots stay 0. For example, three points
				// with a non-numeric second heartRate give the caller {first, 0, 0}, and hardrate
				// has already been updated.
				pointdata = new int[rtn.length()];				
				for (int i = 0; i < pointdata.length; i++) {				
					JSONObject j_temp = rtn.getJSONObject(i);
					pointdata[i] = Integer.parseInt(j_temp.getString("heartRate"));
			}
			} catch (JSONException e) {

			}catch (Exception e) {
				e.printStackTrace();
			}

		 return pointdata;
	 }
	 
	 
	 /*
	  * 无创血压原始数据
	  * */
	 public static  XTNib[] userGetFetch(String id,String strarttime,String endtime) {
		 
		 // Same flow as the heart-rate range query, mapping shrinkVal, diastolicVal and nibpScore
		 // into XTNib records. Null means failure and an empty array means no records.
		 XTNib[] nibdatas = null;
		 JSONObject paramJson = new JSONObject();
		 try {
			
				paramJson.put("ownerId", id);
				paramJson.put("startDateTime", strarttime);
				paramJson.put("endDateTime", endtime);
				String returnString = PostDate(ROOT_URL + "/monitor/monitorAction!fetchNibpData.action", "jsonData", paramJson);
		
				JSONObject json = new JSONObject(returnString).getJSONObject("jsonData");
				
				JSONArray rtn = json.getJSONArray("data");
				nibdatas = new XTNib[rtn.length()];
				for (int i = 0; i < nibdatas.length; i++) {
					
					JSONObject j_temp = rtn.getJSONObject(i);
					String d_id = j_temp.getString("ownerId");
					String d_time = j_temp.getString("launchDateTime");
					// All three readings are parsed from strings, so any non-integer value fails
					// the whole call.
					int d_shrink = Integer.parseInt(j_temp.getString("shrinkVal"));
					int d_diastolic = Integer.parseInt(j_temp.getString("diastolicVal"));
					int d_score = Integer.parseInt(j_temp.getString("nibpScore"));
					nibdatas[i] = new XTNib(d_id,d_time,d_shrink,d_diastolic,d_score);
				}
			} catch (JSONException e) {
				nibdatas = null;
			}catch (Exception e) {
				e.printStackTrace();
				nibdatas = null;
			}
		 
		 return nibdatas;
	 }
	 
	 
	 /*
	  * 无创血压最近信息
	  * */
	 public static  void userLastFetch(String id,XTNib nib) {
		 
		 
		 // Returns nothing; results reach the caller only through a non-null nib, whose setters
		 // receive the time, both pressures and the score. Every field is parsed before the first
		 // setter runs, so a failed reply leaves nib fully unchanged rather than half updated.
		 JSONObject paramJson = new JSONObject();
		 try {			 
				paramJson.put("ownerId", id);
				String returnString = PostDate(ROOT_URL + "/monitor/monitorAction!fetchLatestNibpData.action", "jsonData", paramJson);
		
				JSONObject json = new JSONObject(returnString).getJSONObject("jsonData");
				
				String d_id = json.getString("ownerId");
				String d_time = json.getString("launchDateTime");
				int d_shrink = Integer.parseInt(json.getString("shrinkVal"));
				int d_diastolic = Integer.parseInt(json.getString("diastolicVal"));				
				int d_score = Integer.parseInt(json.getString("nibpScore"));
				
				if(nib==null){
					new XTNib(d_id,d_time,d_shrink,d_diastolic,d_score);
				}else{
					nib.setLaunchTime(d_time);
					nib.setShrinkVal(d_shrink);
					nib.setDiastolicVal(d_diastolic);
					nib.setNibpScore(d_score);
				}

			}catch(JSONException e){
				
			} catch (Exception e) {
				e.printStackTrace();
			}

	 }
	 
	 
	/*
	 * 血氧原始数据
	 * */
	public static  XTBloodOxygen[] userGetOxygen(String id,String strarttime,String endtime) {
		 
		// Maps saturation, pulseRate and spoScore from each entry. Any missing key or non-integer
		// value makes the whole result null.
		XTBloodOxygen[] oxygendatas = null;
		 JSONObject paramJson = new JSONObject();
		 try {
			
				paramJson.put("ownerId", id);
				paramJson.put("startDateTime", strarttime);
				paramJson.put("endDateTime", endtime);
				String returnString = PostDate(ROOT_URL + "/monitor/monitorAction!fetchSpo2Data.action", "jsonData", paramJson);
		
				JSONObject json = new JSONObject(returnString).getJSONObject("jsonData");
				
				JSONArray rtn = json.getJSONArray("data");
				oxygendatas = new XTBloodOxygen[rtn.length()];
				for (int i = 0; i < oxygendatas.length; i++) {
					
					JSONObject j_temp = rtn.getJSONObject(i);
					String d_id = j_temp.getString("ownerId");
					String d_time = j_temp.getString("launchDateTime");
					int d_sat = Integer.parseInt(j_temp.getString("saturation"));
					int d_pulse = Integer.parseInt(j_temp.getString("pulseRate"));
					int d_score = Integer.parseInt(j_temp.getString("spoScore"));
					oxygendatas[i] = new XTBloodOxygen(d_id,d_time,d_sat,d_pulse,d_score);
				}
			} catch (JSONException e) {
				oxygendatas = null;
			}catch (Exception e) {
				e.printStackTrace();
				oxygendatas = null;
			}
		 
		 return oxygendatas;
	}
	
	/*
	 * 血氧最近信息
	 * */
	public static  void userLastOxygen(String id,XTBloodOxygen oxygen) {
		 
		 
		 // All five fields are parsed before oxygen is touched, so on failure it keeps its
		 // previous values. The owner id in the reply is read but not passed to a setter.
		 JSONObject paramJson = new JSONObject();
		 try {			 
				paramJson.put("ownerId", id);
				String returnString = PostDate(ROOT_URL + "/monitor/monitorAction!fetchLatestSpo2Data.action", "jsonData", paramJson);
		
				JSONObject json = new JSONObject(returnString).getJSONObject("jsonData");
				
				String d_id = json.getString("ownerId");
				String d_time = json.getString("launchDateTime");
				int d_sat = Integer.parseInt(json.getString("saturation"));
				int d_pulse = Integer.parseInt(json.getString("pulseRate"));			
				int d_score = Integer.parseInt(json.getString("spoScore"));
				
				if(oxygen==null){
					new XTBloodOxygen(d_id,d_time,d_sat,d_pulse,d_score);
				}else{
					oxygen.setLaunchTime(d_time);
					oxygen.setSaturationVar(d_sat);
					oxygen.setPulseRate(d_pulse);
					oxygen.setSpoScore(d_score);
				}

			}catch(JSONException e){
				
			} catch (Exception e) {
				e.printStackTrace();
			}

	 }
	
	/*
	 * 体温原始数据
	 * */
	public static  XTTempture[] userGetTemp(String id,String strarttime,String endtime) {
		 
		// Same range query shape as the others, using the temperature action and XTTempture
		// records with one reading and a score.
		XTTempture[] tempdatas = null;
		 JSONObject paramJson = new JSONObject();
		 try {
			
				paramJson.put("ownerId", id);
				paramJson.put("startDateTime", strarttime);
				paramJson.put("endDateTime", endtime);
				String returnString = PostDate(ROOT_URL + "/monitor/monitorAction!fetchTempData.action", "jsonData", paramJson);
		
				JSONObject json = new JSONObject(returnString).getJSONObject("jsonData");
				
				JSONArray rtn = json.getJSONArray("data");
				tempdatas = new XTTempture[rtn.length()];
				for (int i = 0; i < tempdatas.length; i++) {
					
					JSONObject j_temp = rtn.getJSONObject(i);
					String d_id = j_temp.getString("ownerId");
					String d_time = j_temp.getString("launchDateTime");
					// Temperature is the only fractional reading and uses Float.parseFloat, so
					// "36.5" becomes 36.5f, while tempScore must still be an integer string.
					float d_temp = Float.parseFloat(j_temp.getString("tempOne"));
					int d_score = Integer.parseInt(j_temp.getString("tempScore"));
					tempdatas[i] = new XTTempture(d_id,d_time,d_temp,d_score);
				}

			} catch (JSONException e) {
				tempdatas = null;
			}catch (Exception e) {
				e.printStackTrace();
				tempdatas = null;
			}
		 
		 return tempdatas;
	}
	
	/*
	 * 体温最近信息
	 * */
	public static  void userLastTemp(String id,XTTempture temp) {
		 
		 
		 JSONObject paramJson = new JSONObject();
		 try {			 
				paramJson.put("ownerId", id);
				String returnString = PostDate(ROOT_URL + "/monitor/monitorAction!fetchLatestTempData.action", "jsonData", paramJson);
		
				JSONObject json = new JSONObject(returnString).getJSONObject("jsonData");
				
				String d_id = json.getString("ownerId");
				String d_time = json.getString("launchDateTime");
				float d_temp = Float.parseFloat(json.getString("tempOne"));
				int d_score = Integer.parseInt(json.getString("tempScore"));
				
				// Both values are parsed before the branch, so temp either receives time,
				// temperature and score together or is left untouched.
				if(temp==null){
					new XTTempture(d_id,d_time,d_temp,d_score);
				}else{
					temp.setLaunchTime(d_time);
					temp.setTempVar(d_temp);
					temp.setTempScore(d_score);
				}

			}catch(JSONException e){
				
			} catch (Exception e) {
				e.printStackTrace();
			}

	 }	
	
	
	/*
	 * 尿常规原始数据
	 * */
	public static  XTURAN[] userGetURAN(String id,String strarttime,String endtime) {
		 
		// Each urine record carries nine measured values, each with its own flag, plus a score. A
		// missing key in any one entry discards the whole result.
		XTURAN[] urandatas = null;
		 JSONObject paramJson = new JSONObject();
		 try {
			
				paramJson.put("ownerId", id);
				paramJson.put("startDateTime", strarttime);
				paramJson.put("endDateTime", endtime);
				String returnString = PostDate(ROOT_URL + "/monitor/monitorAction!fetchUrineData.action", "jsonData", paramJson);
		
				JSONObject json = new JSONObject(returnString).getJSONObject("jsonData");
				
				JSONArray rtn = json.getJSONArray("data");
				urandatas = new XTURAN[rtn.length()];
				for (int i = 0; i < urandatas.length; i++) {
					
					JSONObject j_temp = rtn.getJSONObject(i);
					String d_id = j_temp.getString("ownerId");
					String d_time = j_temp.getString("launchDateTime");
					// Flag fields are read with getInt, while the measured values stay as the
					// strings sent. Only urineScore is converted with Integer.parseInt.
					int f_glu = j_temp.getInt("gluFlag");
					String d_glu = j_temp.getString("glu");
					int f_vc = j_temp.getInt("vcFlag");
					int f_ket = j_temp.getInt("ketFlag");
					String d_vc = j_temp.getString("vc");
					String d_ket = j_temp.getString("ket");
					String d_wbc = j_temp.getString("wbc");
					int f_wbc = j_temp.getInt("wbcFlag");
					String d_bld = j_temp.getString("bld");
					int f_bld = j_temp.getInt("bldFlag");
					String d_sg = j_temp.getString("sg");
					int f_sg = j_temp.getInt("sgFlag");
					int f_bil = j_temp.getInt("bilFlag");
					String d_nit = j_temp.getString("nit");
					String d_bil = j_temp.getString("bil");
					int d_score = Integer.parseInt(j_temp.getString("urineScore"));
					String d_ph = j_temp.getString("ph");
					int f_nit = j_temp.getInt("nitFlag");
					int f_ph = j_temp.getInt("phFlag");
					
					// The constructor takes value-flag pairs in a fixed order that differs from
					// the read order above: wbc, bil, sg, glu, ph, bld, nit, vc, ket, then the
					// score. Keep this order when adding a field. All values are Strings and all
					// flags ints, so a shifted pair still compiles and goes unnoticed.
					urandatas[i] = new XTURAN(d_id,d_time,d_wbc,f_wbc,d_bil,f_bil,
							d_sg,f_sg,d_glu,f_glu,d_ph,f_ph,d_bld,f_bld,d_nit,f_nit,
							d_vc,f_vc,d_ket,f_ket,d_score);
				}

			} catch (JSONException e) {
				urandatas = null;
			}catch (Exception e) {
				e.printStackTrace();
				urandatas = null;
			}
		 
		 return urandatas;
	}
	
	/*
	 * 尿常规最近信息
	 * */
	public static  void userLastURAN(String id,XTURAN uran) {
		 
		 
		 // Every field is read before uran is touched, so a failed reply leaves it unchanged.
		 JSONObject paramJson = new JSONObject();
		 try {			 
				paramJson.put("ownerId", id);
				String returnString = PostDate(ROOT_URL + "/monitor/monitorAction!fetchLatestUrineData.action", "jsonData", paramJson);
		
				JSONObject json = new JSONObject(returnString).getJSONObject("jsonData");
				
				String d_id = json.getString("ownerId");
				String d_time = json.getString("launchDateTime");
				
				int f_glu = json.getInt("gluFlag");
				String d_glu = json.getString("glu");
				int f_vc = json.getInt("vcFlag");
				int f_ket = json.getInt("ketFlag");
				String d_vc = json.getString("vc");
				String d_ket = json.getString("ket");
				String d_wbc = json.getString("wbc");
				int f_wbc = json.getInt("wbcFlag");
				String d_bld = json.getString("bld");
				int f_bld = json.getInt("bldFlag");
				String d_sg = json.getString("sg");
				int f_sg = json.getInt("sgFlag");
				int f_bil = json.getInt("bilFlag");
				String d_nit = json.getString("nit");
				String d_bil = json.getString("bil");
				int d_score = Integer.parseInt(json.getString("urineScore"));
				String d_ph = json.getString("ph");		
				int f_nit = json.getInt("nitFlag");
				int f_ph = json.getInt("phFlag");
				
				if(uran==null){
					new XTURAN(d_id,d_time,d_wbc,f_wbc,d_bil,f_bil,d_sg,f_sg,
							d_glu,f_glu,d_ph,f_ph,d_bld,f_bld,d_nit,f_nit,
							d_vc,f_vc,d_ket,f_ket,d_score);
				}else{
					// setData takes the same value-flag order as the XTURAN constructor and,
					// unlike the other latest-value methods, also receives the owner id from the
					// reply.
					uran.setData(d_id,d_time,d_wbc,f_wbc,d_bil,f_bil,d_sg,f_sg,
							d_glu,f_glu,d_ph,f_ph,d_bld,f_bld,d_nit,f_nit,
							d_vc,f_vc,d_ket,f_ket,d_score);
				}

			}catch(JSONException e){
				
			} catch (Exception e) {
				e.printStackTrace();
			}

	 }
	
	
	
	/*
	  * 建议
	  * */
	 public static  XTSuggest userSuggest(String id) {
		 
		 
		 // Returns null on any failure. On success the suggestion carries the overall score, read
		 // with getInt, plus the result and advice texts as strings.
		 XTSuggest sug = null;
		 JSONObject paramJson = new JSONObject();
		 try {
			 
				paramJson.put("ownerId", id);
				String returnString = PostDate(ROOT_URL + "/monitor/monitorAction!fetchMeasureResultAndSuggest.action", "jsonData", paramJson);
		
				JSONObject json = new JSONObject(returnString).getJSONObject("jsonData");
				
				int d_score = json.getInt("totalScore");
				String d_result = json.getString("measureResult");
				String d_suggest = json.getString("suggest");
				sug = new XTSuggest(d_score,d_result,d_suggest);

			}catch(JSONException e){
				
			}  catch (Exception e) {
				e.printStackTrace();
			}

		 return sug;
	 }
	
	
	 /**
	  * One display row of history: three values, each with a label and a unit string, plus the
	  * launch time. The paging methods put the score in arg0 and the measurements in arg1 and
	  * arg2, and fill unused slots with empty strings.
	  */
	 public static class HirstData {
		 
		 public  String  lanuchTime;
		 public  String  arg0;
		 public  String  arg1;
		 public  String  arg2;
		 public  String  arg0_name;
		 public  String  arg1_name;
		 public  String  arg2_name;
		 public  String  arg0_unit;
		 public  String  arg1_unit;
		 public  String  arg2_unit;
		 
	}
	 
	 /*
	  * 查询心率历史数据
	  * */
	 public static  HirstData[] userPagingEcg(String id,int pagerindex,int pagercount) {
		 
		 // Null after a JSON error. A non-JSON exception is only printed and leaves mydata as it
		 // stood at that point, so callers should handle null entries as well as a null array.
		 HirstData[] mydata = null;	
				 
		 JSONObject paramJson = new JSONObject();
		 try {			 
			 paramJson.put("ownerId", id);
			 // pageIndex and pageCount are sent as JSON numbers, unlike the range queries, which
			 // send time strings.
			 paramJson.put("pageIndex", pagerindex);
			 paramJson.put("pageCount", pagercount);
				
				String returnString = PostDate(ROOT_URL + "/monitor/monitorAction!fetchPagingEcgData2.action", "jsonData", paramJson);
		
				JSONObject json = new JSONObject(returnString).getJSONObject("jsonData");
				
				// count is read and dropped, but getInt still throws if it is absent or
				// non-numeric, so a reply without it returns null.
				json.getInt("count");
				JSONArray ecgData = json.getJSONArray("data");
				mydata = new HirstData[ecgData.length()];
				
				for (int i = 0; i < ecgData.length(); i++) {
					JSONObject j_temp = ecgData.getJSONObject(i);
					
					mydata[i] = new HirstData();
					
					// ownerId must exist but is not kept. Every reading stays the original string,
					// so no numeric parsing can fail in this loop.
					j_temp.getString("ownerId");
					String d_time = j_temp.getString("launchDateTime");
					String d_heart = j_temp.getString("heartRate");
					String d_breath = j_temp.getString("breathRate");
					String d_score = j_temp.getString("ecgScore");
					
					// The score fills arg0 with an empty unit, and heart rate and breath rate fill
					// arg1 and arg2, both per minute.
					mydata[i].arg0 = d_score;
					mydata[i].arg0_name = "测量评分:";
					mydata[i].arg0_unit = "";
					
					mydata[i].arg1 = d_heart;
					mydata[i].arg1_name = "脉率：";
					mydata[i].arg1_unit = "次/分";
					
					mydata[i].arg2 = d_breath;
					mydata[i].arg2_name = "呼吸率：";
					mydata[i].arg2_unit = "次/分";
					
					mydata[i].lanuchTime = d_time;		
					
					
				}

			}catch(JSONException e){
				mydata = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			
			return mydata;
			 
	 }
	 
	 
	 /*
	  * 查询体温历史数据
	  * */
	 public static  HirstData[] userPagingTemp(String id,int pagerindex,int pagercount) {
		 
		 // Same paging request and error handling as the heart-rate history, against the
		 // temperature action.
		 HirstData[] mydata = null;		 
		 JSONObject paramJson = new JSONObject();
		 try {			 
			 paramJson.put("ownerId", id);
			 paramJson.put("pageIndex", pagerindex);
			 paramJson.put("pageCount", pagercount);
				
				String returnString = PostDate(ROOT_URL + "/monitor/monitorAction!fetchPagingTempData2.action", "jsonData", paramJson);
		
				JSONObject json = new JSONObject(returnString).getJSONObject("jsonData");
				
				// As with the heart-rate history, a missing count aborts the page with null even
				// though its value is unused.
				json.getInt("count");
				JSONArray ecgData = json.getJSONArray("data");
				mydata = new HirstData[ecgData.length()];
				
				for (int i = 0; i < ecgData.length(); i++) {
					JSONObject j_temp = ecgData.getJSONObject(i);
					
					mydata[i] = new HirstData();
					
					j_temp.getString("ownerId");
					String d_time = j_temp.getString("launchDateTime");
					String d_temp = j_temp.getString("tempOne");
					String d_score = j_temp.getString("tempScore");
					
					mydata[i].arg0 = d_score;
					mydata[i].arg0_name = "测量评分:";
					mydata[i].arg0_unit = "";
					
					// Only one temperature reading exists; it takes arg1 with a Celsius unit.
					mydata[i].arg1 = d_temp;
					mydata[i].arg1_name = "体温：";
					mydata[i].arg1_unit = "℃";
					
					// arg2 and its label and unit are set to empty strings rather than left null,
					// so every field of the row holds a string.
					mydata[i].arg2 = "";
					mydata[i].arg2_name = "";
					mydata[i].arg2_unit = "";
					
					mydata[i].lanuchTime = d_time;		
					
					
				}

			}catch(JSONException e){
				mydata = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			
			return mydata;
			 
	 }
	 
	 
	 /*
	  * 查询血压历史数据
	  * */
	 public static  HirstData[] userPagingNibp(String id,int pagerindex,int pagercount) {
		 
		 // Same paging request and error handling as the heart-rate history, against the
		 // blood-pressure action.
		 HirstData[] mydata = null;
		 
		 JSONObject paramJson = new JSONObject();
		 try {			 
			 paramJson.put("ownerId", id);
			 paramJson.put("pageIndex", pagerindex);
			 paramJson.put("pageCount", pagercount);
				
				String returnString = PostDate(ROOT_URL + "/monitor/monitorAction!fetchPagingNibpData2.action", "jsonData", paramJson);
		
				JSONObject json = new JSONObject(returnString).getJSONObject("jsonData");
				
				json.getInt("count");
				JSONArray ecgData = json.getJSONArray("data");
				mydata = new HirstData[ecgData.length()];
				
				for (int i = 0; i < ecgData.length(); i++) {
					JSONObject j_temp = ecgData.getJSONObject(i);
					
					mydata[i] = new HirstData();
					
					j_temp.getString("ownerId");
					String d_time = j_temp.getString("launchDateTime");
					String d_shrink = j_temp.getString("shrinkVal");
					String d_diastolic = j_temp.getString("diastolicVal");
					String d_score = j_temp.getString("nibpScore");
					
					mydata[i].arg0 = d_score;
					mydata[i].arg0_name = "测量评分:";
					mydata[i].arg0_unit = "";
					
					// Systolic pressure fills arg1 and diastolic pressure fills arg2, both in mmHg
					// and both kept as the strings the server sent.
					mydata[i].arg1 = d_shrink;
					mydata[i].arg1_name = "收缩压：";
					mydata[i].arg1_unit = "mmHg";
					
					mydata[i].arg2 = d_diastolic;
					mydata[i].arg2_name = "舒张压";
					mydata[i].arg2_unit = "mmHg";
					
					mydata[i].lanuchTime = d_time;		
					
					
				}

			}catch(JSONException e){
				mydata = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			
			return mydata;
			 
	 }
	 
	 
	 /*
	  * 查询血氧历史数据
	  * */
	 public static  HirstData[] userPagingSpo(String id,int pagerindex,int pagercount) {
		 
		 // Same paging request and error handling as the heart-rate history, against the
		 // blood-oxygen action.
		 HirstData[] mydata = null;
		 
		 JSONObject paramJson = new JSONObject();
		 try {			 
			 paramJson.put("ownerId", id);
			 paramJson.put("pageIndex", pagerindex);
			 paramJson.put("pageCount", pagercount);
				
				String returnString = PostDate(ROOT_URL + "/monitor/monitorAction!fetchPagingSpo2Data2.action", "jsonData", paramJson);
		
				JSONObject json = new JSONObject(returnString).getJSONObject("jsonData");
				
				json.getInt("count");
				JSONArray ecgData = json.getJSONArray("data");
				mydata = new HirstData[ecgData.length()];
				
				for (int i = 0; i < ecgData.length(); i++) {
					JSONObject j_temp = ecgData.getJSONObject(i);
					
					mydata[i] = new HirstData();
					
					j_temp.getString("ownerId");
					String d_time = j_temp.getString("launchDateTime");
					String d_satur = j_temp.getString("saturation");
					String d_pulse = j_temp.getString("pulseRate");
					String d_score = j_temp.getString("spoScore");
					
					mydata[i].arg0 = d_score;
					mydata[i].arg0_name = "测量评分:";
					mydata[i].arg0_unit = "";
					
					// Saturation takes arg1 in percent and pulse rate takes arg2 per minute, with
					// the score again in arg0.
					mydata[i].arg1 = d_satur;
					mydata[i].arg1_name = "血氧饱和度：";
					mydata[i].arg1_unit = "%";
					
					mydata[i].arg2 = d_pulse;
					mydata[i].arg2_name = "脉率";
					mydata[i].arg2_unit = "次/分";
					
					mydata[i].lanuchTime = d_time;		
					
					
				}

			}catch(JSONException e){
				// JSON errors return null for the whole page, never a partial list.
				mydata = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			
			return mydata;
			 
	 }
	 
	
	

}
