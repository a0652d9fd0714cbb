/*
 * Wraps a vehicle-monitoring HTTP service in static calls that each return parsed data objects or
 * a status value. Most query methods put a KIND code, the caller's identifiers and MOBILETYPE "2"
 * into a map. They pass the map to IVehicleUtil.getParamStringWithBase64, append the result to
 * either serviceCenterUrl or a base URL the caller supplies, and fetch it with
 * IVehicleUtil.getRequest. The reply loses its first character, and the rest is read as a JSON
 * array by parseJsonString (first element only) or parseJsonString4Array (every element).
 * sendCarPic, FeedBack and FeedBack_YG instead POST a form body whose P field is the Base64 of a
 * hand-built query string, escaped by encodeUrl. No mutable state is shared, so calls need no
 * order, and failures are printed and turned into null, false, an empty list or "1" instead of
 * being thrown.
 */
package com.evrelia.ivehicle.dao;

import android.util.Log;

import com.evrelia.ivehicle.dto.ADInfo;
import com.evrelia.ivehicle.dto.AppVersionInfo;
import com.evrelia.ivehicle.dto.CompanyInfo;
import com.evrelia.ivehicle.dto.Complex;
import com.evrelia.ivehicle.dto.ComplexKY;
import com.evrelia.ivehicle.dto.ComplexYg;
import com.evrelia.ivehicle.dto.DangerRun;
import com.evrelia.ivehicle.dto.DangerRunList;
import com.evrelia.ivehicle.dto.MileageInfo;
import com.evrelia.ivehicle.dto.MileageInfoList;
import com.evrelia.ivehicle.dto.OnlineInfo;
import com.evrelia.ivehicle.dto.OnlineInfoList;
import com.evrelia.ivehicle.dto.ServiceInfo;
import com.evrelia.ivehicle.dto.SpeedCarInfo;
import com.evrelia.ivehicle.dto.SpeedInfo;
import com.evrelia.ivehicle.dto.SpeedInfoList;
import com.evrelia.ivehicle.dto.TrackInfo;
import com.evrelia.ivehicle.dto.VehicleInfo;
import com.evrelia.ivehicle.dto.VolicatInfo;
import com.evrelia.ivehicle.util.IVehicleUtil;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Holds only static constants and static methods, with no instance state, so the methods do not
 * depend on each other; every one of them performs blocking network I/O on the calling thread.
 */
public class ServerInterface {

    // 服务中心地址：系统属性 ivehicle.servicecenter，未设置时为原地址
    private static final String serviceCenterUrl = System.getProperty("ivehicle.servicecenter", "http://www.service-center.example/iVehicleServiceCenter/Handler/ServiceHandler.ashx");

    /**
     * Sent as the VERSION parameter by logIn only; logIn_YG sends verInfo_YG instead.
     */
    private static final String verInfo = "YOUR_VERSION_KEY";
    private static final String verInfo_YG = "YOUR_VERSION_KEY_YG";

    //登录
    public static ServiceInfo logIn(String userId, String pwd) {
        // Sends KIND "1" with the phone, password, verInfo and APPID "2" to serviceCenterUrl, and
        // maps the first element of the returned array to a ServiceInfo. Returns null when the
        // request throws, the reply is empty, or the array is empty or unparseable, so callers
        // must check for null rather than catch.
        ServiceInfo service = null;
        try {
            Map<String, String> params = new HashMap<String, String>();
            params.put("KIND", "1");
            params.put("PHONE", userId);
            params.put("PASSWORD", pwd);
            params.put("VERSION", verInfo);
            params.put("MOBILETYPE", "2");
            params.put("APPID", "2");
            String jsonStr = null;
            try {
                // A failing request is caught here and leaves jsonStr null, so the method falls
                // through to returning null instead of reaching the outer catch.
                jsonStr = IVehicleUtil.getRequest(serviceCenterUrl + IVehicleUtil.getParamStringWithBase64(params));
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (jsonStr != null && jsonStr.length() != 0) {
                // The parser receives the reply minus its first character. A one-character reply
                // therefore becomes "", which JSONArray rejects, and parseJsonString logs that and
                // yields null.
                jsonStr = jsonStr.substring(1);
                // 解析返回的值
                Object obj = parseJsonString(jsonStr, ServiceInfo.class);
                if (obj != null) {
                    service = (ServiceInfo) obj;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return service;
    }

    //登录
    public static ServiceInfo logIn_YG(String userId, String pwd) {
        // Same flow as logIn; only VERSION (verInfo_YG) and APPID ("6") differ, so a change to the
        // request or the parsing in one login usually has to be repeated in the other.
        ServiceInfo service = null;
        try {
            Map<String, String> params = new HashMap<String, String>();
            params.put("KIND", "1");
            params.put("PHONE", userId);
            params.put("PASSWORD", pwd);
            params.put("VERSION", verInfo_YG);
            params.put("MOBILETYPE", "2");
            params.put("APPID", "6");
            String jsonStr = null;
            try {
                jsonStr = IVehicleUtil.getRequest(serviceCenterUrl + IVehicleUtil.getParamStringWithBase64(params));
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (jsonStr != null && jsonStr.length() != 0) {
                jsonStr = jsonStr.substring(1);
                // 解析返回的值
                Object obj = parseJsonString(jsonStr, ServiceInfo.class);
                if (obj != null) {
                    service = (ServiceInfo) obj;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return service;
    }

    // 获取平台
    public static List<Complex> getComplexInfo(String userId, int sgid, String url) {
        // KIND "20" with the group id as SGID, sent to the caller's url. Because
        // parseJsonString4Array never returns null, a null result here means the request failed or
        // the reply was empty, while an unparseable reply yields an empty list.
        List<Complex> complexs = null;
        try {
            Map<String, String> params = new HashMap<String, String>();
            params.put("KIND", "20");
            params.put("PHONE", userId);
            params.put("SGID", String.valueOf(sgid));
            params.put("MOBILETYPE", "2");
            String jsonStr = null;
            try {
                jsonStr = IVehicleUtil.getRequest(url + IVehicleUtil.getParamStringWithBase64(params));
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (jsonStr != null && jsonStr.length() != 0) {
                jsonStr = jsonStr.substring(1);
                // 解析返回的值
                complexs = parseJsonString4Array(jsonStr, Complex.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return complexs;
    }

    public static List<ComplexYg> getComplexYGInfo(String userId, String area,
                                                   String url) {
        // KIND "27" with an AREA string instead of SGID; the result elements are ComplexYg
        // objects.
        List<ComplexYg> complexs = null;
        try {
            Map<String, String> params = new HashMap<String, String>();
            params.put("KIND", "27");
            params.put("PHONE", userId);
            params.put("AREA", area);
            params.put("MOBILETYPE", "2");
            String jsonStr = null;
            try {
                jsonStr = IVehicleUtil.getRequest(url
                        + IVehicleUtil.getParamStringWithBase64(params));
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (jsonStr != null && jsonStr.length() != 0) {
                jsonStr = jsonStr.substring(1);
                // 解析返回的值
                complexs = parseJsonString4Array(jsonStr, ComplexYg.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return complexs;
    }

    public static List<ComplexYg> getComplexYGInfo1(String userId, String area,
                                                    String url) {
        // Identical to getComplexYGInfo except for KIND "28", so the two calls differ only in
        // which query the server runs.
        List<ComplexYg> complexs = null;
        try {
            Map<String, String> params = new HashMap<String, String>();
            params.put("KIND", "28");
            params.put("PHONE", userId);
            params.put("AREA", area);
            params.put("MOBILETYPE", "2");
            String jsonStr = null;
            try {
                jsonStr = IVehicleUtil.getRequest(url
                        + IVehicleUtil.getParamStringWithBase64(params));
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (jsonStr != null && jsonStr.length() != 0) {
                jsonStr = jsonStr.substring(1);
                // 解析返回的值
                complexs = parseJsonString4Array(jsonStr, ComplexYg.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return complexs;
    }

    // 获取平台
    public static List<ComplexKY> getComplexKYInfo(String userId, int sgid, String url) {
        // KIND "16" with SGID, mapped to ComplexKY objects.
        List<ComplexKY> complexs = null;
        try {
            Map<String, String> params = new HashMap<String, String>();
            params.put("KIND", "16");
            params.put("PHONE", userId);
            params.put("SGID", String.valueOf(sgid));
            params.put("MOBILETYPE", "2");
            String jsonStr = null;
            try {
                jsonStr = IVehicleUtil.getRequest(url + IVehicleUtil.getParamStringWithBase64(params));
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (jsonStr != null && jsonStr.length() != 0) {
                jsonStr = jsonStr.substring(1);
                // 解析返回的值
                complexs = parseJsonString4Array(jsonStr, ComplexKY.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return complexs;
    }


    // 获取车辆管理信息
    public static List<VehicleInfo> getVehicleInfos(String userId, int sgid, String vname, String url, int pageIndex, int pageSize) {
        // KIND "14": one page of vehicles for a group, with VNAME passed along as given.
        List<VehicleInfo> vehicles = null;
        try {
            Map<String, String> params = new HashMap<String, String>();
            params.put("KIND", "14");
            params.put("PHONE", userId);
            params.put("SGID", String.valueOf(sgid));
            params.put("MOBILETYPE", "2");
            // "" + pageIndex yields decimal text, so page 3 with size 20 sends "3" and "20". No
            // range check is made, so zero or negative values are passed on unchanged.
            params.put("PAGEINDEX", "" + pageIndex);
            params.put("PAGESIZE", "" + pageSize);
            params.put("VNAME", vname);
            String jsonStr = null;
            try {
                jsonStr = IVehicleUtil.getRequest(url + IVehicleUtil.getParamStringWithBase64(params));
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (jsonStr != null && jsonStr.length() != 0) {
                jsonStr = jsonStr.substring(1);
                // 解析返回的值
                vehicles = parseJsonString4Array(jsonStr, VehicleInfo.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return vehicles;
    }

    // 获取车辆管理信息
    public static List<VehicleInfo> getVehicleInfosDownload(String userId, int sgid, String vname, String url, int pageIndex, int pageSize, int type) {
        // Same parameters as getVehicleInfos plus TYPE, under KIND "13". getADInfo also sends KIND
        // "13", but to serviceCenterUrl with different parameters, so a KIND code only identifies
        // a query together with the endpoint it is sent to.
        List<VehicleInfo> vehicles = null;
        try {
            Map<String, String> params = new HashMap<String, String>();
            params.put("KIND", "13");
            params.put("PHONE", userId);
            params.put("SGID", String.valueOf(sgid));
            params.put("MOBILETYPE", "2");
            params.put("PAGEINDEX", "" + pageIndex);
            params.put("PAGESIZE", "" + pageSize);
            params.put("VNAME", vname);
            params.put("TYPE", "" + type);
            String jsonStr = null;
            try {
                jsonStr = IVehicleUtil.getRequest(url + IVehicleUtil.getParamStringWithBase64(params));
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (jsonStr != null && jsonStr.length() != 0) {
                jsonStr = jsonStr.substring(1);
                // 解析返回的值
                vehicles = parseJsonString4Array(jsonStr, VehicleInfo.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return vehicles;
    }

    // 获取车辆管理信息
    public static List<VehicleInfo> getLoveVehicleInfos(String userId, String suid, String vname, String url, int pageIndex, int pageSize) {
        // Pages vehicles by SUID, a string, rather than by SGID, under KIND "15".
        List<VehicleInfo> vehicles = null;
        try {
            Map<String, String> params = new HashMap<String, String>();
            params.put("KIND", "15");
            params.put("PHONE", userId);
            params.put("SUID", suid);
            params.put("MOBILETYPE", "2");
            params.put("PAGEINDEX", "" + pageIndex);
            params.put("PAGESIZE", "" + pageSize);
            params.put("VNAME", vname);
            String jsonStr = null;
            try {
                jsonStr = IVehicleUtil.getRequest(url + IVehicleUtil.getParamStringWithBase64(params));
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (jsonStr != null && jsonStr.length() != 0) {
                jsonStr = jsonStr.substring(1);
                // 解析返回的值
                vehicles = parseJsonString4Array(jsonStr, VehicleInfo.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return vehicles;
    }


    // 获取车辆管理信息
    public static VehicleInfo getVehicleInfo(String userId, String suid, String url) {
        // KIND "5" for a single SUID. Only the first element of the reply array becomes the
        // returned VehicleInfo; later elements are ignored.
        VehicleInfo vehicle = null;
        try {
            Map<String, String> params = new HashMap<String, String>();
            params.put("KIND", "5");
            params.put("PHONE", userId);
            params.put("SUID", suid);
            params.put("MOBILETYPE", "2");
            String jsonStr = null;
            try {
                jsonStr = IVehicleUtil.getRequest(url + IVehicleUtil.getParamStringWithBase64(params));
                // Prints the raw reply to standard output, before its first character is dropped.
                System.out.println(jsonStr);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (jsonStr != null && jsonStr.length() != 0) {
                jsonStr = jsonStr.substring(1);
                // 解析返回的值
                Object obj = parseJsonString(jsonStr, VehicleInfo.class);
                if (obj != null) {
                    vehicle = (VehicleInfo) obj;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return vehicle;
    }


    public static ADInfo getADInfo(String phone, String appId) {
        // Queries serviceCenterUrl with KIND "13". Unlike the login calls, APPID comes from the
        // caller instead of being fixed.
        ADInfo adInfo = null;
        try {
            Map<String, String> params = new HashMap<String, String>();
            params.put("KIND", "13");
            params.put("PHONE", phone);
            params.put("MOBILETYPE", "2");
            params.put("APPID", appId);
            String jsonStr = null;
            try {
                jsonStr = IVehicleUtil.getRequest(serviceCenterUrl + IVehicleUtil.getParamStringWithBase64(params));
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (jsonStr != null && jsonStr.length() != 0) {
                jsonStr = jsonStr.substring(1);
                // 解析返回的值
                Object obj = parseJsonString(jsonStr, ADInfo.class);
                if (obj != null) {
                    adInfo = (ADInfo) obj;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return adInfo;
    }


    // 获取当前状态信息
    public static TrackInfo getTrackInfo(String userId, String suid, String url, String sTime, String eTime) {
        // KIND "6". Unlike the other queries, the reply is not parsed as JSON and its first
        // character is kept.
        TrackInfo trackInfo = null;
        try {
            Map<String, String> params = new HashMap<String, String>();
            params.put("KIND", "6");
            params.put("PHONE", userId);
            params.put("SUID", suid);
            params.put("STIME", sTime);
            params.put("ETIME", eTime);
            params.put("MOBILETYPE", "2");
            String jsonStr = null;
            try {
                jsonStr = IVehicleUtil.getRequest(url + IVehicleUtil.getParamStringWithBase64(params));
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (jsonStr != null && jsonStr.length() != 0) {
                // 经纬度位于单引号分隔后的第 1、3 段
                String[] listinfo = jsonStr.split("'");
                // The object is created before the segments are read. For a reply x'A'y'B'z, the
                // split gives [x, A, y, B, z], so longitude is A and latitude is B. With fewer
                // than four segments an index throws, the outer catch prints it, and this
                // TrackInfo is still returned holding only the fields set before the failure.
                trackInfo = new TrackInfo();
                trackInfo.setLon(listinfo[1]);
                trackInfo.setLat(listinfo[3]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return trackInfo;
    }

    public static List<TrackInfo> getTrackList(String userId, String suid, String url, String sTime, String eTime) {
        // KIND "36" for a time range of one SUID. The raw reply is printed first, as "null" when
        // the request failed.
        List<TrackInfo> trackList = null;
        try {
            Map<String, String> params = new HashMap<String, String>();
            params.put("KIND", "36");
            params.put("PHONE", userId);
            params.put("SUID", suid);
            params.put("STIME", sTime);
            params.put("ETIME", eTime);
            params.put("MOBILETYPE", "2");
            String jsonStr = null;
            try {
                jsonStr = IVehicleUtil.getRequest(url + IVehicleUtil.getParamStringWithBase64(params));
            } catch (Exception e) {
                e.printStackTrace();
            }
            System.out.println(jsonStr);
            if (jsonStr != null && jsonStr.length() != 0) {
                jsonStr = jsonStr.substring(1);
                // 解析返回的值
                trackList = parseJsonString4Array(jsonStr, TrackInfo.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return trackList;
    }

    public static boolean sendCarPic(String userId, String suid, byte[] picbyte, String dataUrl) {
        // Posts a picture for one SUID and returns true only when the server answers HTTP 200 and
        // its reply starts with '0'. Any thrown exception, including one from an empty reply,
        // yields false. Unlike the GET queries, the parameters travel in the POST body, with the
        // picture outside the Base64 part.
        boolean isSuccess = true;
        try {
            StringBuffer parameter = new StringBuffer();
            // userId and suid are concatenated without escaping, so an '&' inside one would split
            // the inner query. The outer form is unaffected because the whole string is
            // Base64-encoded below.
            parameter.append("KIND=12&PHONE=" + userId + "&SUID=" + suid
                    + "&MOBILETYPE=2");
            // 图片字节以逗号分隔的十六进制形式上传
            StringBuffer pic = new StringBuffer();
            // A null array leaves PIC empty rather than failing, so the post still goes out with
            // no picture data.
            if (picbyte != null) {
                for (int i = 0; i < picbyte.length; i++) {
                    // Masking with 0xFF turns the signed byte into 0..255, so byte -1 gives "ff"
                    // instead of "ffffffff". Digits are not zero-padded (byte 10 gives "a"), which
                    // is why every value is followed by a comma.
                    pic.append(Integer.toHexString(0xFF & picbyte[i]));
                    pic.append(",");
                }
            }

            // Newlines that the Base64 output may contain are removed so the value stays one
            // field. encodeUrl then escapes '+', '/' and '=', which Base64 uses and which a form
            // decoder would otherwise misread: '+' as a space and '=' as a separator.
            String encodeP = IVehicleUtil.getBASE64(parameter.toString()).replaceAll("\n", "");
            encodeP = encodeUrl(encodeP);
            URL url = new URL(dataUrl);
            String str = "P=" + encodeP + "&PIC=" + pic.toString();
            // getBytes uses the default charset, but the body holds only Base64, hex digits,
            // commas and percent escapes, all ASCII. The byte count therefore equals the character
            // count, and the Content-Length set below matches the body.
            byte[] entitydata = str.getBytes();
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(30 * 1000);
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setRequestProperty("Content-Type",
                    "application/x-www-form-urlencoded");
            conn.setRequestProperty("Content-Length",
                    String.valueOf(entitydata.length));
            // The body must be fully written before getInputStream is called, because
            // HttpURLConnection sends the request at that point and accepts no further output.
            OutputStream outStream = conn.getOutputStream();
            outStream.write(entitydata);
            outStream.flush();

            InputStream inStream = conn.getInputStream();
            // The \A delimiter makes the whole stream a single token, so next() returns the full
            // reply. An empty reply makes next() throw, which the catch turns into false.
            String returnData = new Scanner(inStream).useDelimiter("\\A").next();
            inStream.close();
            outStream.close();
            // 解析返回数据

            int responseCode = conn.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {
                // returnData cannot be empty here, because next() would have thrown, so
                // substring(0, 1) is always the first character.
                isSuccess = "0".equals(returnData.substring(0, 1));
            } else {
                isSuccess = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            isSuccess = false;
        }
        return isSuccess;
    }

    /**
     * 修改密码
     *
     * @return 服务器返回内容，请求失败时为 null
     */
    public static String EditPwd(String userId, String pwd) {
        // Sends KIND "2" with the new password and APPID "2" to serviceCenterUrl and returns the
        // reply text unparsed, first character included. A failed request leaves null; "1" is
        // returned only if building the parameters throws before the request is made.
        String result;
        try {
            Map<String, String> params = new HashMap<String, String>();
            params.put("KIND", "2");
            params.put("PHONE", userId);
            params.put("PASSWORD", pwd);
            params.put("MOBILETYPE", "2");
            params.put("APPID", "2");
            result = null;
            try {
                result = IVehicleUtil.getRequest(serviceCenterUrl + IVehicleUtil.getParamStringWithBase64(params));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = "1";
        }
        return result;
    }

    /**
     * 修改密码
     *
     * @return 服务器返回内容，请求失败时为 null
     */
    public static String EditPwd_YG(String userId, String pwd) {
        // Same request as EditPwd with APPID "6", and the same null-or-"1" outcomes.
        String result;
        try {
            Map<String, String> params = new HashMap<String, String>();
            params.put("KIND", "2");
            params.put("PHONE", userId);
            params.put("PASSWORD", pwd);
            params.put("MOBILETYPE", "2");
            params.put("APPID", "6");
            result = null;
            try {
                result = IVehicleUtil.getRequest(serviceCenterUrl
                        + IVehicleUtil.getParamStringWithBase64(params));
            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
            result = "1";
        }
        return result;
    }

    /**
     * 提交反馈
     *
     * @param appraiseTxt 反馈原因
     * @param mobileno    手机号码
     * @return "0" 成功，"1" 失败
     */
    public static String FeedBack(String mobileno, String appraiseTxt,
                                  String appraiseTag) {
        // Builds the inner query as a literal string in a fixed order instead of through
        // getParamStringWithBase64, then posts it as the P field, like sendCarPic. Returns "0"
        // only for HTTP 200 with a reply starting with '0'; every other status, an empty reply or
        // any exception gives "1".
        String result;
        try {
            // Only the remark passes through encodeMark; mobileno and appraiseTag are inserted
            // unchanged. A null appraiseTxt makes encodeMark throw, and the catch below turns that
            // into "1".
            String parameter = "KIND=3&APPID=2&PHONE=" + mobileno
                    + "&MOBILETYPE=2&TYPE=" + appraiseTag + "&REMARK="
                    + encodeMark(appraiseTxt);
            // Same encoding steps as sendCarPic: strip newlines from the Base64, then
            // percent-escape it.
            String encodeP = IVehicleUtil.getBASE64(parameter).replaceAll("\n", "");
            encodeP = encodeUrl(encodeP);
            URL url = new URL(serviceCenterUrl);
            String text = "P=" + encodeP;
            byte[] entitydata = text.getBytes();
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(30 * 1000);
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setRequestProperty("Content-Type",
                    "application/x-www-form-urlencoded");
            conn.setRequestProperty("Content-Length",
                    String.valueOf(entitydata.length));
            OutputStream outStream = conn.getOutputStream();
            outStream.write(entitydata);
            outStream.flush();

            InputStream inStream = conn.getInputStream();
            String returnData = new Scanner(inStream).useDelimiter("\\A").next();
            inStream.close();
            outStream.close();
            // 解析返回数据

            int responseCode = conn.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {
                // Only the first character of the reply decides the outcome; anything after it is
                // ignored.
                if (!"0".equals(returnData.substring(0, 1))) {
                    result = "1";
                } else {
                    result = "0";
                }
            } else {
                result = "1";
            }

        } catch (Exception e) {
            e.printStackTrace();
            result = "1";
        }
        return result;
    }

    /**
     * 提交反馈
     *
     * @param appraiseTxt 反馈原因
     * @param mobileno    手机号码
     * @return "0" 成功，"1" 失败
     */
    public static String FeedBack_YG(String mobileno, String appraiseTxt,
                                     String appraiseTag) {
        // Same post as FeedBack with APPID "6", so any change to the request or to the status
        // handling needs to be made in both.
        String result;
        try {
            String parameter = "KIND=3&APPID=6&PHONE=" + mobileno
                    + "&MOBILETYPE=2&TYPE=" + appraiseTag + "&REMARK="
                    + encodeMark(appraiseTxt);
            String encodeP = IVehicleUtil.getBASE64(parameter).replaceAll("\n", "");
            encodeP = encodeUrl(encodeP);
            URL url = new URL(serviceCenterUrl);
            String text = "P=" + encodeP;
            byte[] entitydata = text.getBytes();
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(30 * 1000);
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setRequestProperty("Content-Type",
                    "application/x-www-form-urlencoded");
            conn.setRequestProperty("Content-Length",
                    String.valueOf(entitydata.length));
            OutputStream outStream = conn.getOutputStream();
            outStream.write(entitydata);
            outStream.flush();

            InputStream inStream = conn.getInputStream();
            String returnData = new Scanner(inStream).useDelimiter("\\A").next();
            inStream.close();
            outStream.close();
            // 解析返回数据

            int responseCode = conn.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {
                if (!"0".equals(returnData.substring(0, 1))) {
                    result = "1";
                } else {
                    result = "0";
                }
            } else {
                result = "1";
            }

        } catch (Exception e) {
            e.printStackTrace();
            result = "1";
        }
        return result;
    }

    // 替换特殊字符
    private static String encodeMark(String appraiseTxt) {
        // replaceAll treats each entry as a regular expression, which is why the braces are
        // escaped, and each ASCII mark is swapped for the full-width mark at the same index. For
        // example, "a,b:{c}" becomes "a，b：｛c｝". The replacements contain none of the source marks,
        // so the order of the pairs does not change the result. Both arrays must stay the same
        // length.
        String[] oldMark = {",", ":", "\\{", "\\}", "'"};
        String[] newMark = {"，", "：", "｛", "｝", "‘"};
        for (int i = 0; i < oldMark.length; i++) {
            appraiseTxt = appraiseTxt.replaceAll(oldMark[i], newMark[i]);
        }
        return appraiseTxt;
    }

    // 获取在线信息
    public static List<OnlineInfo> getOnlineInfo(String userId, String sgid, String url, String sDate, String eDate, String vname, int pageIndex, int pageSize) {
        // KIND "7". sDate and eDate must be bare dates because a fixed time is appended to each,
        // so a date D becomes the range "D 00:00:00" to "D 23:59:59", covering both end days in
        // full. The raw reply is printed before parsing.
        List<OnlineInfo> onlines = null;
        try {
            Map<String, String> params = new HashMap<String, String>();
            params.put("KIND", "7");
            params.put("PHONE", userId);
            params.put("SGID", sgid);
            params.put("STIME", sDate + " 00:00:00");
            params.put("ETIME", eDate + " 23:59:59");
            params.put("VNAME", vname);
            params.put("PAGEINDEX", "" + pageIndex);
            params.put("PAGESIZE", "" + pageSize);
            params.put("MOBILETYPE", "2");
            String jsonStr = null;
            try {
                jsonStr = IVehicleUtil.getRequest(url + IVehicleUtil.getParamStringWithBase64(params));
            } catch (Exception e) {
                e.printStackTrace();
            }
            System.out.println(jsonStr);
            if (jsonStr != null && jsonStr.length() != 0) {
                jsonStr = jsonStr.substring(1);
                // 解析返回的值
                onlines = parseJsonString4Array(jsonStr, OnlineInfo.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return onlines;
    }

    // 获取在线信息
    public static List<OnlineInfoList> getOnlineList(String userId, String sgid, String url, String sDate, String eDate, String vname, int pageIndex, int pageSize) {
        // Same parameters as getOnlineInfo under KIND "38", mapped to OnlineInfoList.
        List<OnlineInfoList> onlines = null;
        try {
            Map<String, String> params = new HashMap<String, String>();
            params.put("KIND", "38");
            params.put("PHONE", userId);
            params.put("SGID", sgid);
            params.put("STIME", sDate + " 00:00:00");
            params.put("ETIME", eDate + " 23:59:59");
            params.put("VNAME", vname);
            params.put("PAGEINDEX", "" + pageIndex);
            params.put("PAGESIZE", "" + pageSize);
            params.put("MOBILETYPE", "2");
            String jsonStr = null;
            try {
                jsonStr = IVehicleUtil.getRequest(url + IVehicleUtil.getParamStringWithBase64(params));
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (jsonStr != null && jsonStr.length() != 0) {
                jsonStr = jsonStr.substring(1);
                // 解析返回的值
                onlines = parseJsonString4Array(jsonStr, OnlineInfoList.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return onlines;
    }


    // 获取停车报警信息
    public static List<DangerRun> getStopInfo(String userId, String sgid, String url, String sDate, String vname) {
        // KIND "8" with a single SEARCHDATE sent as given, with no time appended and no paging.
        List<DangerRun> stops = null;
        try {
            Map<String, String> params = new HashMap<String, String>();
            params.put("KIND", "8");
            params.put("PHONE", userId);
            params.put("SGID", sgid);
            params.put("SEARCHDATE", sDate);
            params.put("VNAME", vname);
            params.put("MOBILETYPE", "2");
            String jsonStr = null;
            try {
                jsonStr = IVehicleUtil.getRequest(url + IVehicleUtil.getParamStringWithBase64(params));
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (jsonStr != null && jsonStr.length() != 0) {
                jsonStr = jsonStr.substring(1);
                // 解析返回的值
                stops = parseJsonString4Array(jsonStr, DangerRun.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return stops;
    }

    // 获取停车报警信息
    public static List<DangerRunList> getStopList(String userId, String sgid, String url, String sDate, String eDate, String vname) {
        // KIND "12" with the same whole-day range expansion as getOnlineInfo, but without paging
        // parameters.
        List<DangerRunList> stops = null;
        try {
            Map<String, String> params = new HashMap<String, String>();
            params.put("KIND", "12");
            params.put("PHONE", userId);
            params.put("SGID", sgid);
            params.put("STIME", sDate + " 00:00:00");
            params.put("ETIME", eDate + " 23:59:59");
            params.put("VNAME", vname);
            params.put("MOBILETYPE", "2");
            String jsonStr = null;
            try {
                jsonStr = IVehicleUtil.getRequest(url + IVehicleUtil.getParamStringWithBase64(params));
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (jsonStr != null && jsonStr.length() != 0) {
                jsonStr = jsonStr.substring(1);
                // 解析返回的值
                stops = parseJsonString4Array(jsonStr, DangerRunList.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return stops;
    }

    // 获取超速报警信息
    public static List<SpeedInfo> getSpeedInfo(String userId, String sgid, String url, String sDate, String eDate, String vname, int pageIndex, int pageSize) {
        // KIND "9": a paged query with the whole-day range expansion.
        List<SpeedInfo> speeds = null;
        try {
            Map<String, String> params = new HashMap<String, String>();
            params.put("KIND", "9");
            params.put("PHONE", userId);
            params.put("SGID", sgid);
            params.put("STIME", sDate + " 00:00:00");
            params.put("ETIME", eDate + " 23:59:59");
            params.put("VNAME", vname);
            params.put("PAGEINDEX", "" + pageIndex);
            params.put("PAGESIZE", "" + pageSize);
            params.put("MOBILETYPE", "2");
            String jsonStr = null;
            try {
                jsonStr = IVehicleUtil.getRequest(url + IVehicleUtil.getParamStringWithBase64(params));
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (jsonStr != null && jsonStr.length() != 0) {
                jsonStr = jsonStr.substring(1);
                // 解析返回的值
                speeds = parseJsonString4Array(jsonStr, SpeedInfo.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return speeds;
    }

    // 获取超速报警信息
    public static List<SpeedInfoList> getSpeedList(String userId, String sgid, String url, String sDate, String eDate, String vname, int pageIndex, int pageSize) {
        // KIND "37": same parameters as getSpeedInfo, mapped to SpeedInfoList.
        List<SpeedInfoList> speeds = null;
        try {
            Map<String, String> params = new HashMap<String, String>();
            params.put("KIND", "37");
            params.put("PHONE", userId);
            params.put("SGID", sgid);
            params.put("STIME", sDate + " 00:00:00");
            params.put("ETIME", eDate + " 23:59:59");
            params.put("VNAME", vname);
            params.put("PAGEINDEX", "" + pageIndex);
            params.put("PAGESIZE", "" + pageSize);
            params.put("MOBILETYPE", "2");
            String jsonStr = null;
            try {
                jsonStr = IVehicleUtil.getRequest(url + IVehicleUtil.getParamStringWithBase64(params));
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (jsonStr != null && jsonStr.length() != 0) {
                jsonStr = jsonStr.substring(1);
                // 解析返回的值
                speeds = parseJsonString4Array(jsonStr, SpeedInfoList.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return speeds;
    }

    // 获取最大车速转速信息
    public static List<SpeedCarInfo> getSpeedCarList(String userId, String sgid, String url, String sDate, String eDate, String vname, int pageIndex, int pageSize) {
        // KIND "40": same parameters as the other paged range queries, mapped to SpeedCarInfo.
        List<SpeedCarInfo> speeds = null;
        try {
            Map<String, String> params = new HashMap<String, String>();
            params.put("KIND", "40");
            params.put("PHONE", userId);
            params.put("SGID", sgid);
            params.put("STIME", sDate + " 00:00:00");
            params.put("ETIME", eDate + " 23:59:59");
            params.put("VNAME", vname);
            params.put("PAGEINDEX", "" + pageIndex);
            params.put("PAGESIZE", "" + pageSize);
            params.put("MOBILETYPE", "2");
            String jsonStr = null;
            try {
                jsonStr = IVehicleUtil.getRequest(url + IVehicleUtil.getParamStringWithBase64(params));
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (jsonStr != null && jsonStr.length() != 0) {
                jsonStr = jsonStr.substring(1);
                // 解析返回的值
                speeds = parseJsonString4Array(jsonStr, SpeedCarInfo.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return speeds;
    }

    // 获取在线车辆信息
    public static List<SpeedCarInfo> getOnlineCarList(String userId, String sgid, String url, String sDate, String eDate, String vname, int pageIndex, int pageSize) {
        // Differs from getSpeedCarList only in KIND "41". Both map to SpeedCarInfo, so the element
        // type alone does not tell which query produced a list.
        List<SpeedCarInfo> speeds = null;
        try {
            Map<String, String> params = new HashMap<String, String>();
            params.put("KIND", "41");
            params.put("PHONE", userId);
            params.put("SGID", sgid);
            params.put("STIME", sDate + " 00:00:00");
            params.put("ETIME", eDate + " 23:59:59");
            params.put("VNAME", vname);
            params.put("PAGEINDEX", "" + pageIndex);
            params.put("PAGESIZE", "" + pageSize);
            params.put("MOBILETYPE", "2");
            String jsonStr = null;
            try {
                jsonStr = IVehicleUtil.getRequest(url + IVehicleUtil.getParamStringWithBase64(params));
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (jsonStr != null && jsonStr.length() != 0) {
                jsonStr = jsonStr.substring(1);
                // 解析返回的值
                speeds = parseJsonString4Array(jsonStr, SpeedCarInfo.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return speeds;
    }

    // 获取电压低报警信息
    public static List<VolicatInfo> getVolicatInfo(String userId, String suid, String url, String sDate) {
        // KIND "10" for one SUID and one SEARCHDATE, sent as given.
        List<VolicatInfo> volicats = null;
        try {
            Map<String, String> params = new HashMap<String, String>();
            params.put("KIND", "10");
            params.put("PHONE", userId);
            params.put("SUID", suid);
            params.put("SEARCHDATE", sDate);
            params.put("MOBILETYPE", "2");
            String jsonStr = null;
            try {
                jsonStr = IVehicleUtil.getRequest(url + IVehicleUtil.getParamStringWithBase64(params));
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (jsonStr != null && jsonStr.length() != 0) {
                jsonStr = jsonStr.substring(1);
                // 解析返回的值
                volicats = parseJsonString4Array(jsonStr, VolicatInfo.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return volicats;
    }

    // 获取里程信息
    public static List<MileageInfo> getMileageInfo(String userId, String sgid, String url, String sDate, String eDate, String vname, int pageIndex, int pageSize) {
        // KIND "11": a paged range query mapped to MileageInfo.
        List<MileageInfo> mileages = null;
        try {
            Map<String, String> params = new HashMap<String, String>();
            params.put("KIND", "11");
            params.put("PHONE", userId);
            params.put("SGID", sgid);
            params.put("STIME", sDate + " 00:00:00");
            params.put("ETIME", eDate + " 23:59:59");
            params.put("VNAME", vname);
            params.put("PAGEINDEX", "" + pageIndex);
            params.put("PAGESIZE", "" + pageSize);
            params.put("MOBILETYPE", "2");
            String jsonStr = null;
            try {
                jsonStr = IVehicleUtil.getRequest(url + IVehicleUtil.getParamStringWithBase64(params));
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (jsonStr != null && jsonStr.length() != 0) {
                jsonStr = jsonStr.substring(1);
                // 解析返回的值
                mileages = parseJsonString4Array(jsonStr, MileageInfo.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mileages;
    }

    // 获取里程信息
    public static List<MileageInfoList> getMileageList(String userId, String sgid, String url, String sDate, String eDate, String vname, int pageIndex, int pageSize) {
        // KIND "39": same parameters as getMileageInfo, mapped to MileageInfoList.
        List<MileageInfoList> mileages = null;
        try {
            Map<String, String> params = new HashMap<String, String>();
            params.put("KIND", "39");
            params.put("PHONE", userId);
            params.put("SGID", sgid);
            params.put("STIME", sDate + " 00:00:00");
            params.put("ETIME", eDate + " 23:59:59");
            params.put("VNAME", vname);
            params.put("PAGEINDEX", "" + pageIndex);
            params.put("PAGESIZE", "" + pageSize);
            params.put("MOBILETYPE", "2");
            String jsonStr = null;
            try {
                jsonStr = IVehicleUtil.getRequest(url + IVehicleUtil.getParamStringWithBase64(params));
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (jsonStr != null && jsonStr.length() != 0) {
                jsonStr = jsonStr.substring(1);
                // 解析返回的值
                mileages = parseJsonString4Array(jsonStr, MileageInfoList.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mileages;
    }


    // 获取公司信息
    public static List<CompanyInfo> getCompanyInfos(String userId, String areaId, String companyName, String url, int pageIndex, int pageSize) {
        // KIND "26": pages companies in an area, with COMPANYNAME passed along as given.
        List<CompanyInfo> companies = null;
        try {
            Map<String, String> params = new HashMap<String, String>();
            params.put("KIND", "26");
            params.put("PHONE", userId);
            params.put("AREA", areaId);
            params.put("MOBILETYPE", "2");
            params.put("PAGEINDEX", "" + pageIndex);
            params.put("PAGESIZE", "" + pageSize);
            params.put("COMPANYNAME", companyName);
            String jsonStr = null;
            try {
                jsonStr = IVehicleUtil.getRequest(url + IVehicleUtil.getParamStringWithBase64(params));
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (jsonStr != null && jsonStr.length() != 0) {
                jsonStr = jsonStr.substring(1);
                // 解析返回的值
                companies = parseJsonString4Array(jsonStr, CompanyInfo.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return companies;
    }

    // 获取版本信息
    public static List<AppVersionInfo> getMobileVersion(String appId, String url) {
        // KIND "42" with only APPID and MOBILETYPE; it is the one query here that sends no PHONE.
        List<AppVersionInfo> versions = null;
        try {
            Map<String, String> params = new HashMap<String, String>();
            params.put("KIND", "42");
            params.put("APPID", appId);
            params.put("MOBILETYPE", "2");
            String jsonStr = null;
            try {
                jsonStr = IVehicleUtil.getRequest(url + IVehicleUtil.getParamStringWithBase64(params));
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (jsonStr != null && jsonStr.length() != 0) {
                jsonStr = jsonStr.substring(1);
                // 解析返回的值
                versions = parseJsonString4Array(jsonStr, AppVersionInfo.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versions;
    }

    /**
     * 解析json返回字符串
     *
     * @return 返回一个对象，无任何数据返回null
     */
    @SuppressWarnings("rawtypes")
    private static Object parseJsonString(String jsonStr, Class clz) {
        // Expects the text to be a JSON array and maps only element 0 through
        // IVehicleUtil.parseJsonObject; later elements are ignored. Returns null for an empty
        // array, for text that is not an array, or when element 0 is not an object, and logs the
        // JSONException at verbose level instead of throwing it.
        Object obj = null;
        try {
            JSONArray jarray = new JSONArray(jsonStr);
            int len = jarray.length();
            if (len > 0) {
                obj = IVehicleUtil.parseJsonObject(jarray.getJSONObject(0), clz);
            }

        } catch (JSONException e) {
            Log.v("ServerInterface.parseJsonString", e.getMessage());
        }
        return obj;
    }

    /**
     * 解析json返回字符串
     *
     * @return 返回解析对象数组
     */
    @SuppressWarnings("rawtypes")
    private static List parseJsonString4Array(String jsonStr, Class clz) {
        // Always returns a list, never null. Elements that parseJsonObject maps to null are
        // skipped, and a JSONException stops the loop but keeps what was parsed so far: for an
        // array of two objects followed by the number 5, the list holds two items. Callers assign
        // this raw List to typed lists, so its elements are whatever parseJsonObject builds for
        // clz.
        List lst = new ArrayList();
        try {
            JSONArray jarray = new JSONArray(jsonStr);
            int len = jarray.length();
            for (int i = 0; i < len; i++) {
                Object obj = IVehicleUtil.parseJsonObject(
                        jarray.getJSONObject(i), clz);
                if (obj != null) {
                    lst.add(obj);
                }
            }

        } catch (JSONException e) {
            Log.v("ServerInterface.parseJsonString4Array", e.getMessage());
        }
        return lst;
    }

    /**
     * Percent-escapes eight characters. '%' must be handled first: if it came last, it would turn
     * the "%2B" written for '+' into "%252B". For example, "a+b/c=" becomes "a%2Bb%2Fc%3D". Each
     * pattern is a regular expression, hence the backslashes before '%', '+', '?' and the others.
     */
    private static String encodeUrl(String s) {
        s = s.replaceAll("\\%", "%25");
        s = s.replaceAll("\\#", "%23");
        s = s.replaceAll(" ", "%20");
        s = s.replaceAll("\\+", "%2B");
        s = s.replaceAll("\\/", "%2F");
        s = s.replaceAll("\\?", "%3F");
        s = s.replaceAll("\\&", "%26");
        s = s.replaceAll("=", "%3D");

        return s;
    }
}
