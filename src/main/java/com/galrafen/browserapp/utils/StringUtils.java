/*
 * Static helpers for URL and path strings: building a site's favicon address from a page URL,
 * testing a string against Android's web-URL pattern, adding an http scheme when none is found,
 * taking the last path segment, and percent-decoding a URL's file name. They keep no state, and
 * only getUrlName calls another of them.
 */
package com.galrafen.browserapp.utils;

import android.util.Patterns;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {

    public static String getIcon4Url(String url){
        String prefix = "http://";
        String mIconUrl = "";
        if(url.contains("https://")) {
            url = url.replace("https://", "");
            prefix = "https://";
            mIconUrl = url.substring(0, url.indexOf("/")+1);
        } else if(url.contains("http://")) {
            url = url.replace("http://", "");
            mIconUrl = url.substring(0, url.indexOf("/")+1);
        }
        if(mIconUrl.length() != 0) {
            return prefix + mIconUrl + "favicon.ico";
        }
        return "";
    }

    /**
     * 判断是不是一个合法的URL地址
     */
    public static boolean isHttpUrl(String addr) {
        Pattern urlPattern = Pattern.compile(Patterns.WEB_URL.pattern().trim());
        // matches() needs the whole trimmed string to fit the pattern, so a URL inside other text
        // fails.
        Matcher matcher = urlPattern.matcher(addr.trim());
        if(matcher.matches()){
            return true;
        }else{
            return false;
        }
    }

    public static String httpTitleAdd(String addr){
        String regex = "(http://*)|(https://*)";
        Pattern pattern = Pattern.compile(regex);
        Matcher m = pattern.matcher(addr);
        if(m.find()){
            return addr;
        }
        return "http://"+addr;
    }

    public static String getFileName(String pathandname) {
        int start = pathandname.lastIndexOf("/");
        if (start != -1) {
            return pathandname.substring(start + 1);
        }
        return null;
    }

    public static String getUrlName(String url) {
        int start = url.lastIndexOf("/");
        int end = url.lastIndexOf(".");
        if (start != -1 && end != -1) {
            // end plus the suffix length equals url.length(), so the slice runs from after the
            // last slash to the end. For example, "a/b%20c.pdf" gives "b c.pdf". The method
            // returns null when the string has no slash or no dot.
            String houzhui = url.substring(end);
            return decode(url.substring(start + 1, end + houzhui.length()));
        }
        return null;
    }

    public static String decode(String uri) {
        String prevURI = "";
        String decodedURI = uri;
        try {
            // Decodes repeatedly until the result stops changing, so "%2541" becomes "%41" and
            // then "A". A pass that meets a "%" without two hex digits after it (such as a decoded
            // "%25") ends the decoding with the text from before that pass.
            while (!decodedURI.equals(prevURI)) {
                prevURI = decodedURI;
                decodedURI = URLDecoder.decode(decodedURI, "UTF-8");
            }
            return decodedURI;
        } catch (UnsupportedEncodingException e) {
            return "Issue while decoding" + e.getMessage();
        } catch (IllegalArgumentException e) {
            return prevURI;
        }
    }
}
