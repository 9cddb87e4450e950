/*
 * Resolves large profile-picture URLs for a list of friends through the Graph API. FriendsCallback
 * appends one StringPair per friend from a Graph response, with the id in first and the name in
 * second. fetchPictures then sends those ids in comma-separated batches of up to ten, one blocking
 * request each, and writes each returned URL into the matching friend's label. Only friends
 * already in the list when fetchPictures runs get a picture.
 */
package com.garbevik.facebook.friends;

import android.os.Bundle;
import android.util.Log;

import com.garbevik.facebook.model.StringPair;
import com.facebook.AccessToken;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class FriendPictureLoader
{
  // Requests the large picture URL of each friend, at most 10 ids per Graph request
  public static void fetchPictures(List<StringPair> friends, int friendCount)
  {
    // Indexes friends by id so each returned URL finds its friend; for duplicate ids the last one
    // wins.
    Map<String, StringPair> friendsById = new HashMap<>();
    for (StringPair friend : friends)
      friendsById.put(friend.first, friend);
    int batchSize = 0;
    String ids = "";
    int processed = 0;
    for (StringPair friend : friends)
    {
      processed += 1;
      // A comma precedes every id but a batch's first. The flush below resets batchSize at 10, so
      // the id is always appended: 23 friends give batches of 10, 10 and 3, and an empty list
      // sends nothing.
      if (batchSize < 10 && batchSize > 0)
        ids = ids + ",";
      if (batchSize < 10)
      {
        ids = ids + friend.first;
        batchSize += 1;
      }
      if (batchSize == 10 || processed == friends.size())
      {
        final String requestIds = ids;
        final Map<String, String> pictureUrls = new HashMap<>();
        System.currentTimeMillis();
        Bundle parameters = new Bundle();
        parameters.putString("ids", requestIds);
        parameters.putString("fields", "picture.type(large)");
        // executeAndWait blocks until the callback has run, so pictureUrls is complete before the
        // loop below reads it.
        new GraphRequest(AccessToken.getCurrentAccessToken(), "/", parameters, HttpMethod.GET, new GraphRequest.Callback()
        {
          @Override
          public final void onCompleted(GraphResponse response)
          {
            if (response.getError() != null)
            {
              Log.e("facebook-support", response.getError().toString());
            }
            else
            {
              JSONObject result = response.getJSONObject();
              // The response is keyed by requested id; an entry that is missing or lacks
              // picture.data.url is logged and skipped.
              String[] idArray = requestIds.split(",");
              for (int i = 0; i < idArray.length; i++)
              {
                try
                {
                  JSONObject friendObject = result.getJSONObject(idArray[i]);
                  String id = friendObject.getString("id");
                  String url = friendObject.getJSONObject("picture").getJSONObject("data").getString("url");
                  pictureUrls.put(id, url);
                }
                catch (JSONException e)
                {
                  Log.e("facebook-support", e.getMessage(), e);
                  e.printStackTrace();
                }
              }
            }
          }
        }).executeAndWait();
        for (Map.Entry<String, String> entry : pictureUrls.entrySet())
        {
          friendsById.get(entry.getKey()).label = entry.getValue();
        }
        ids = new String();
        batchSize = 0;
      }
    }
  }

  public static final class FriendsCallback
    implements GraphRequest.Callback
  {
    private final List<StringPair> friends;

    public FriendsCallback(List<StringPair> friends)
    {
      this.friends = friends;
    }

    @Override
    public final void onCompleted(GraphResponse response)
    {
      response.getRawResponse();
      // An error response is logged and thrown as FacebookException before anything is added.
      if (response.getError() != null)
      {
        Log.e("facebook-support", response.getError().getErrorMessage());
        throw new FacebookException("FriendsResponseRequestCallback " + response.getError().getErrorMessage());
      }
      JSONArray data;
      try
      {
        data = response.getJSONObject().getJSONArray("data");
      }
      catch (JSONException e)
      {
        e.printStackTrace();
        data = null;
      }
      if (data != null)
      {
        // Without a data array nothing is added; an entry lacking id or name is skipped, and the
        // others are still added.
        for (int i = 0; i < data.length(); i++)
        {
          try
          {
            JSONObject friendObject = data.getJSONObject(i);
            StringPair friend = new StringPair();
            friend.second = friendObject.getString("name");
            friend.first = friendObject.getString("id");
            this.friends.add(friend);
          }
          catch (JSONException e)
          {
            e.printStackTrace();
          }
        }
      }
    }
  }
}
