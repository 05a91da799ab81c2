/*
 * Runs the app's background messaging work on one worker thread. Static helpers each pack a single
 * extra into an Intent and start the service, and onHandleIntent acts on whichever extra it finds
 * first. Incoming personal, group and geo push messages update the shared ContactCache (unread
 * counts, last chat time, locations, room members), are saved per conversation through
 * MessageStore, and are announced with one status-bar notification plus an optional toast. Bound
 * clients in the RemoteCallbackList hear about new messages, status changes, delivery and read
 * receipts, and logout. Many steps re-enter the service by queuing a fresh Intent, so their
 * effects run only after the current intent has finished.
 */
package com.pririria.app.GeoMe;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.IBinder;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.util.Log;

import com.pririria.app.GeoMe.api.ChatFetchRequest;
import com.pririria.app.GeoMe.api.ChatRoomListRequest;
import com.pririria.app.GeoMe.api.ContactListRequest;
import com.pririria.app.GeoMe.api.MessageFetchRequest;
import com.pririria.app.GeoMe.api.ModifyContactRequest;
import com.pririria.app.GeoMe.api.ProfileBuilder;
import com.pririria.app.GeoMe.api.MessageListCallback;
import com.pririria.app.GeoMe.api.RenewProfileRequest;
import com.pririria.app.GeoMe.api.RoomInfoRequest;
import com.pririria.app.GeoMe.api.SendMessageRequest;
import com.pririria.app.GeoMe.api.StatusPictureRequest;
import com.pririria.app.GeoMe.api.StatusRequest;
import com.pririria.app.GeoMe.message.ChangeRoomNameMessage;
import com.pririria.app.GeoMe.message.InviteMessage;
import com.pririria.app.GeoMe.message.Message;
import com.pririria.app.GeoMe.message.MessageFactory;
import com.pririria.app.GeoMe.message.MessageStore;
import com.pririria.app.GeoMe.message.PhotoMessage;
import com.pririria.app.GeoMe.message.PushMessage;
import com.pririria.app.GeoMe.message.ReadMessage;
import com.pririria.app.GeoMe.message.FindLocMessage;
import com.pririria.app.GeoMe.message.SendLocMessage;
import com.pririria.app.GeoMe.message.ChatMessage;
import com.pririria.app.GeoMe.message.TopicMessage;
import com.pririria.app.GeoMe.contact.Contact;
import com.pririria.app.GeoMe.contact.ContactCache;
import com.pririria.app.GeoMe.push.PushMachRequest;
import com.pririria.app.GeoMe.util.BitmapUtil;
import com.pririria.app.GeoMe.util.EmoticonText;
import com.pririria.app.GeoMe.util.ExternalStorage;
import com.pririria.app.GeoMe.util.GeoLocation;
import com.pririria.app.GeoMe.util.PrefsStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GMRequestService extends IntentService
{
   /**
    * Clients registered here receive every broadcast below, and each item is cast to
    * RemoteCallbackService. Every beginBroadcast must be matched by finishBroadcast before the
    * next broadcast can begin.
    */
   RemoteCallbackList callbacks = new RemoteCallbackList();

   private NotificationManager notificationManager;

   /**
    * Binder returned by onBind; it is built with this service instance.
    */
   private final GMPushServiceStub serviceStub = new PushServiceStub(
         this);

   /**
    * Maps a room host to the id of the last fetched group message, stored as a String. A host with
    * no entry is fetched from "0". It is static, so it outlives a single service instance within
    * the process.
    */
   static HashMap groupMsgIds = new HashMap();

   /**
    * Last personal message id passed to MessageFetchRequest; it starts at "0" and is static, so
    * all instances share it.
    */
   static String lastMsgId = "0";

   // 是否在線
   static boolean online;

   /**
    * The name given to IntentService labels its single worker thread, on which every
    * onHandleIntent call runs in queue order.
    */
   public GMRequestService()
   {
      super("GMMessageRequestService");
   }

   /**
    * Sends the current cell identifiers (mcc, mnc, lac, cid) with the cluster domain and token,
    * then handles the returned messages. Each PushMessage is stamped with the local time, sets its
    * sender's lastGeoLoc, counts as unread in its room or sender conversation, is saved, notified
    * with the geo sound (type 1) and broadcast. Each TopicMessage is added to the app's topic list
    * instead.
    */
   private void handlePushMach(int mcc, int mnc, int lac, int cid)
   {
      PushMachRequest request = new PushMachRequest(
            PrefsStore.getClusterDomain(this), PrefsStore.getToken(this),
            mcc, mnc, lac, cid);
      // The request runs on this worker thread, so getResults is read only after the network call
      // has returned.
      request.run();

      Message[] messages = request.getResults();
      if (messages != null)
      {

         String statusText = null;
         Contact conversation = null;
         String statusLabel = null;
         // Ends as 1 if the last handled entry was a PushMessage and 0 if it was a TopicMessage.
         // The final notification below fires only for 0, because push messages were already
         // notified one by one.
         int intentType = 0;

         for (Message message : messages)
         {
            if (message instanceof PushMessage)
            {
               intentType = 1;

               PushMessage pm = (PushMessage) message;
               pm.setTimestamp(System.currentTimeMillis());

               String from = pm.getFrom();
               String roomId = pm.getRoomId();

               // An unknown sender gets a placeholder contact, so this lookup can also start an
               // add-contact request.
               Contact contact = getOrCreateConversation(from);
               if (contact == null)
                  return;

               // lastGeoLoc keeps the sender's position together with the push text and the
               // timestamp set just above.
               contact.lastGeoLoc = new GeoLocation(pm.getLat(), pm
                     .getLon(), pm.getText(), pm.getTimestamp());

               if (roomId != null)
               {// 群組
                  // Room pushes go to the room's conversation, keyed by room id. A push for a room
                  // not in the cache is skipped, but only after the sender's location was already
                  // updated.
                  conversation = conversations.get(roomId);
                  if (conversation == null)
                     continue;

                  conversation.lastChatTs = pm.getTimestamp();
                  ++conversation.unreadCount;

                  // Saved directly on this thread; each save opens and closes its own store for
                  // the conversation.
                  MessageStore store = new MessageStore(this,
                        conversation.contactId);
                  store.open();
                  store.saveMessage(pm);
                  store.close();

                  // Format arguments are room name, sender display name and push text, in that
                  // order.
                  statusText = getString(R.string.GeoMessage_Group,
                        conversation.name, contact.getDisplayName(), pm
                              .getText());
                  statusLabel = statusText;
                  showNotification(statusText, statusLabel, conversation,
                        1);
               }
               else
               {// 聯絡人
                  // A push without a room id belongs to the sender's own conversation.
                  conversation = contact;
                  conversation.lastChatTs = pm.getTimestamp();
                  ++conversation.unreadCount;

                  MessageStore store = new MessageStore(this,
                        conversation.contactId);
                  store.open();
                  store.saveMessage(pm);
                  store.close();

                  statusText = getString(R.string.GeoMessage_Contact,
                        conversation.getDisplayName(), pm.getText());
                  statusLabel = statusText;
                  showNotification(statusText, statusLabel, conversation,
                        1);
               }

               // Queues a broadcast intent with the message's toJson form, so clients are told
               // once this intent has finished.
               postMessageReceived(this, message.toJson());
            }
            else if (message instanceof TopicMessage)
            {
               TopicMessage topicMsg = (TopicMessage) message;
               ((MyApp) getApplicationContext()).addTopic(topicMsg);

               // Only the last topic's text survives to the final notification. That notification
               // opens Main, because conversation is null.
               statusText = getString(R.string.Action_NewTopic,
                     topicMsg.getTopicName());
               conversation = null;
               intentType = 0;
               statusLabel = statusText;
            }
         }
         // Worked trace: results [Push, Topic] leave intentType 0 and show the topic notice;
         // results [Topic, Push] leave it 1, so no extra notification is shown and the topic text
         // is not used.
         if (statusText != null
               && intentType == 0)
            showNotification(statusText, statusLabel, conversation,
                  intentType);

      }

   }

   /**
    * This and the helpers below only queue an Intent carrying a distinct extra. The work happens
    * later in onHandleIntent, one intent at a time, and nothing is returned to the caller.
    */
   public static void requestMessages(Context context)
   {
      Intent intent = new Intent(context, GMRequestService.class);
      // The value 1 is never read; the worker checks only that the extra is present.
      intent.putExtra("getMsgs", 1);
      context.startService(intent);
   }

   /**
    * The message is raw event JSON, parsed later by handlePushMessages.
    */
   public static void triggerEvent(Context context, String message)
   {
      Intent intent = new Intent(context, GMRequestService.class);
      intent.putExtra("onEventTriggered", message);
      context.startService(intent);
   }

   /**
    * Queued for "arrive" receipts. The contact's stored messages are later marked delivered up to
    * mid.
    */
   public static void notifyArrive(Context context, String id, long mid)
   {
      Intent intent = new Intent(context, GMRequestService.class);
      intent.putExtra("doArriveId", id);
      intent.putExtra("doArriveMid", mid);
      context.startService(intent);
   }

   /**
    * Leads to a "who" room info request handled by CheckMemberCallback.
    */
   public static void checkChatroomMember(Context context, String roomId,
         String roomHost)
   {
      Intent intent = new Intent(context, GMRequestService.class);
      intent.putExtra("checkChatroomMemberId", roomId);
      intent.putExtra("checkChatroomMemberHost", roomHost);
      context.startService(intent);
   }

   /**
    * Leads to a "setname" room request that carries a ChangeRoomNameMessage from the user.
    */
   public static void changeChatroomName(Context context, String roomId,
         String roomHost, String newName)
   {
      Intent intent = new Intent(context, GMRequestService.class);
      intent.putExtra("changeChatroomRoomId", roomId);
      intent.putExtra("changeChatroomHost", roomHost);
      intent.putExtra("changeChatroomNewname", newName);
      context.startService(intent);
   }

   /**
    * Handled even when logged out, and a request is sent only when the value differs from the
    * static online flag.
    */
   public static void setOnline(Context context, boolean isOnline)
   {
      Intent intent = new Intent(context, GMRequestService.class);
      intent.putExtra("isOnline", isOnline);
      context.startService(intent);
   }

   /**
    * Fans out later into one status request and one picture request per id.
    */
   public static void markAllRead(Context context, String[] ids)
   {
      Intent intent = new Intent(context, GMRequestService.class);
      intent.putExtra("readAllStatus", ids);
      context.startService(intent);
   }

   /**
    * Sends one InviteMessage naming the room to every id, in a single SendMessageRequest.
    */
   public static void inviteToChatroom(Context context, String[] ids,
         String roomId, String roomHost)
   {
      Intent intent = new Intent(context, GMRequestService.class);
      intent.putExtra("inviteToChatroomIds", ids);
      intent.putExtra("inviteToChatroomRoomId", roomId);
      intent.putExtra("inviteToChatroomHost", roomHost);
      context.startService(intent);
   }

   /**
    * Static entry point that goes through the synchronized saveMessage, so writes from several
    * threads run one after another on this service.
    */
   static void storeMessage(GMRequestService service, String contactId,
         Message message)
   {
      service.saveMessage(contactId, message);
   }

   // 處理個人訊息
   static void handleMessages(GMRequestService service, Message[] messages)
   {
      // Applies a batch of personal messages in order. "arrive" and "read" receipts are not
      // applied here but requeued as intents, so delivery and read marking run later on the
      // worker. Every other message creates the sender's conversation if it is missing and sets
      // its lastChatTs, even for types that are then neither saved nor counted. The whole batch
      // gets one notification, built from the last statusText and the conversation of the last
      // non-receipt message. For example, [chat from A, invite from B] shows A's text but opens
      // B's chat.
      if (messages != null)
      {
         Contact conversation = null;
         String statusText = null;
         for (int i = 0; i < messages.length; i++)
         {
            Message message = messages[i];
            // Messages with a null type are skipped entirely. Type strings pick out receipts and
            // invites, and class checks decide the rest.
            if (message != null && message.getType() != null)
            {
               if (message.getType().equals("arrive"))
               {
                  notifyArrive(service, message.getFrom(), message.getMid());
               }
               else if (message.getType().equals("read"))
               {
                  // The "read" type is cast to ReadMessage to obtain readMid, which markReadUpTo
                  // later uses as its limit.
                  ReadMessage readMsg = (ReadMessage) message;
                  String from = readMsg.getFrom();
                  long readMid = readMsg.getReadMid();
                  // Handled later by the doReadId branch, after the rest of this batch.
                  Intent intent = new Intent(service, GMRequestService.class);
                  intent.putExtra("doReadId", from);
                  intent.putExtra("doReadMid", readMid);
                  service.startService(intent);
               }
               else
               {
                  conversation = service.getOrCreateConversation(message
                        .getFrom());
                  // lastChatTs comes from the message's own timestamp, not the local clock.
                  conversation.lastChatTs = message.getTimestamp();
                  boolean save;
                  if (message instanceof ChatMessage)
                  {
                     ChatMessage textMsg = (ChatMessage) message;
                     ++conversation.unreadCount;
                     // Plain concatenation with " : "; emoticons are inserted only later, when a
                     // toast is shown.
                     statusText = conversation.getDisplayName() + " : "
                           + textMsg.getText();
                     save = true;
                  }
                  else if (message instanceof FindLocMessage)
                  {
                     ++conversation.unreadCount;
                     statusText = service.getString(R.string.Action_RequestLoc,
                           conversation.getDisplayName());
                     save = true;
                  }
                  else if (message instanceof SendLocMessage)
                  {
                     SendLocMessage shareMsg = (SendLocMessage) message;
                     ++conversation.unreadCount;
                     statusText = service.getString(R.string.Action_ShareLoc,
                           conversation.getDisplayName());
                     // A shared location replaces lastLoc, with no text. Push messages set the
                     // separate lastGeoLoc field instead.
                     conversation.lastLoc = new GeoLocation(shareMsg
                           .getLat(), shareMsg.getLon(), null, message
                           .getTimestamp());
                     save = true;
                  }
                  else if (message.getType().equals("invite"))
                  {
                     // An invite only queues a join request for the room. It adds no unread count
                     // and no notification text, and it is not stored.
                     InviteMessage inviteMsg = (InviteMessage) message;
                     addToChatroom(service, inviteMsg.getRoomId(), inviteMsg
                           .getRoomHost());
                     save = false;
                  }
                  else if (message instanceof PhotoMessage)
                  {
                     ++conversation.unreadCount;
                     statusText = service.getString(R.string.Action_SendPhoto,
                           conversation.getDisplayName());
                     // savePhoto runs before storing, so the saved and broadcast message carries
                     // the file name and the smaller photo.
                     service.savePhoto((PhotoMessage) message);
                     save = true;
                  }
                  else
                  {
                     // Other types are dropped, after the conversation timestamp was already
                     // updated.
                     save = false;
                  }
                  if (save)
                  {
                     // The save runs on its own started thread, and the broadcast is queued
                     // without waiting for that write.
                     new StoreMessageThread(service, conversation.contactId,
                           message).start();
                     // the stored form: it keeps a photo's file name for the open chat
                     postMessageReceived(service, message.toDbJson());
                  }
               }
            }
         }
         // One notification per batch, always with intent type 0, so the chat sound and vibration
         // preferences apply.
         if (statusText != null)
            service.showNotification(statusText, statusText, conversation, 0);
      }
   }

   /**
    * Writes the full display photo as a PNG named "rom-<from>-<mid>.png"; for example, from "u7"
    * with mid 42 gives "rom-u7-42.png". The file goes into the "photos" folder of external storage
    * when it is mounted, otherwise into the app's private files. A failed write is ignored and the
    * file name is still recorded. The in-memory photo is then replaced by the result of
    * BitmapUtil.scaleBitmap(..., 128).
    */
   private void savePhoto(PhotoMessage pm)
   {
      File f;
      String name = String.format("rom-%s-%d.%s", pm.getFrom(), pm
            .getMid(), "png");
      if (ExternalStorage.isMounted())
      {
         f = ExternalStorage.getFile("photos", name);
      }
      else
      {
         f = getFileStreamPath(name);
         // Creates the parent folder so the output stream can open the file.
         f.getParentFile().mkdirs();
      }

      try (FileOutputStream out = new FileOutputStream(f))
      {
         // PNG is lossless, so the quality value 90 does not change the output.
         pm.getDisplayPhoto().compress(Bitmap.CompressFormat.PNG, 90, out);
      }
      catch (IOException e)
      {
      }
      pm.setFileName(f.getName());
      // Must come after compress, which needs the full-size display photo.
      pm.setPhoto(BitmapUtil.scaleBitmap(pm.getDisplayPhoto(), 128));
   }

   /**
    * Builds and posts the one shared message notification; its fixed id 55 means each call
    * replaces the previous one. A conversation makes a tap open ChatActivity for that contact, and
    * null opens Main. When the app is in the foreground and the conversation matches
    * "targetUserId" in the "WWSetting" prefs, the toast is skipped and the unread count reset, but
    * the notification is still posted. intentType 1 uses the geo-bomb sound and vibration
    * preferences; any other value uses the chat ones.
    */
   private void showNotification(CharSequence statusText,
         CharSequence statusLabel,
         Contact conversation, int intentType)
   {
      long now = System.currentTimeMillis();
      Context context = getApplicationContext();
      PendingIntent pending;
      boolean showToast = true;

      if (conversation != null)
      {
         Intent i = new Intent(this, ChatActivity.class);
         i.putExtra("id", conversation.contactId);
         // With request code 0 and FLAG_UPDATE_CURRENT, this PendingIntent replaces the extras of
         // any earlier one, so a tap opens the latest contact.
         pending = PendingIntent.getActivity(this, 0, i,
               PendingIntent.FLAG_UPDATE_CURRENT);

         // In the background nothing is checked, so the toast and the unread count stay as they
         // are.
         if (((MyApp) getApplicationContext()).isInBackground())
         {

            // do nothing
         }
         else
         {
            SharedPreferences userInfos = getSharedPreferences("WWSetting",
                  Context.MODE_PRIVATE);
            String targetUserId = userInfos
                  .getString("targetUserId", null);
            // Called on contactId, so a null targetUserId simply never matches.
            if (conversation.contactId.equals(targetUserId))
            {
               showToast = false;
               // The reset happens before getTotalUnread below, so the badge number leaves out the
               // chat that is open.
               conversation.unreadCount = 0;
            }
         }
      }
      else
      {
         Intent intent = new Intent(this, Main.class);
         pending = PendingIntent.getActivity(this, 0, intent,
               PendingIntent.FLAG_UPDATE_CURRENT);
      }

      CharSequence text = statusText;
      if (showToast && PrefsStore.isToastOn(this))
      {
         // Emoticon text becomes both the toast and the ticker; without a toast the ticker stays
         // plain.
         text = EmoticonText.insertEmoticons(this, statusText);
         ((MyApp) getApplicationContext()).showToast(text);
      }

      // Uses the legacy Notification constructor and setLatestEventInfo: text is the ticker and
      // statusLabel is the expanded text.
      Notification notification = new Notification(R.drawable.icon, text, now);
      notification.setLatestEventInfo(context,
            getString(R.string.app_name),
            statusLabel, pending);

      switch (intentType)
      {
      case 1:
      {
         if (PrefsStore.isGeoBombSoundOn(this))
         {
            // The sound is an android.resource URI built from the package name and the raw
            // resource id.
            notification.sound = Uri.parse("android.resource://"
                  + getPackageName() + "/" + R.raw.geobomb);
         }
         if (PrefsStore.isGeoBombVibrateOn(this))
         {
            notification.defaults |= Notification.DEFAULT_VIBRATE;
         }
         break;
      }
      default:
      {
         if (PrefsStore.isSoundOn(this))
         {
            String soundPath = PrefsStore.getSelectSound(this);

            // A stored sound path wins, and null falls back to DEFAULT_SOUND.
            if (soundPath != null)
            {
               // 選擇的音效
               notification.sound = Uri.parse(soundPath);
            }
            else
            {// 預設音效
               notification.defaults |= Notification.DEFAULT_SOUND;
            }
         }
         if (PrefsStore.isVibrateOn(this))
         {// 震動
            notification.defaults |= Notification.DEFAULT_VIBRATE;
         }
      }
      }
      // Plain assignment, so it replaces any earlier flags; the notification clears itself when
      // tapped.
      notification.flags = Notification.FLAG_AUTO_CANCEL;
      // The badge count is the total unread across every cached conversation, not just this one.
      notification.number = conversations.getTotalUnread();

      // Id 55 is shared by all message notifications; handleLogout uses 65535.
      notificationManager.notify(55, notification);
   }

   /**
    * Opens, writes and closes a MessageStore for one contact. It is synchronized on the service,
    * so concurrent callers never work on stores at the same time.
    */
   private synchronized void saveMessage(String contactId, Message message)
   {
      MessageStore store = new MessageStore(this, contactId);
      store.open();
      store.saveMessage(message);
      store.close();
   }

   /**
    * Leads to reloading contacts and chat rooms, followed by a status-change broadcast.
    */
   public static void requestContactList(Context context)
   {
      Intent intent = new Intent(context, GMRequestService.class);
      intent.putExtra("readContactList", 1);
      context.startService(intent);
   }

   /**
    * Synchronized on the class, but it only builds and queues the intent. The fetch itself runs
    * later, starting from the id stored for roomHost in groupMsgIds.
    */
   public static synchronized void requestGroupMessages(Context context,
         String roomHost)
   {
      Intent intent = new Intent(context, GMRequestService.class);
      intent.putExtra("getGroupMsgs", roomHost);
      context.startService(intent);
   }

   /**
    * Leads to a "join" room info request handled by JoinChatroomCallback; incoming invites also
    * call it.
    */
   public static void addToChatroom(Context context, String roomId, String roomHost)
   {
      Intent intent = new Intent(context, GMRequestService.class);
      intent.putExtra("addToChatroomId", roomId);
      intent.putExtra("addToChatroomHost", roomHost);
      context.startService(intent);
   }

   // 處理群組訊息
   static void handleGroupMessages(GMRequestService service,
         Message[] messages)
   {
      // Applies a batch of group messages. Each message's room id selects the group conversation,
      // and messages for rooms not in the cache are ignored completely. The sender's name is their
      // cached display name, or the raw id if they are unknown; unknown senders are not added as
      // contacts, unlike in personal messages. join and quit update chatroomMembers, a rename
      // changes the group name, and the other types build their text from senderLabel. Saved
      // messages go to the group's own store, and one notification follows the batch.
      if (messages != null)
      {
         String statusText = null;
         Contact group = null;
         for (int i = 0; i < messages.length; i++)
         {
            Message message = messages[i];
            if (message != null && message.getType() != null)
            {
               group = service.conversations.get(message.getRoomId());
               String memberId = message.getFrom();
               Contact member = service.conversations.get(memberId);
               String memberName;
               if (member == null)
               {
                  memberName = message.getFrom();
               }
               else
               {
                  memberName = member.getDisplayName();
               }
               if (group != null)
               {
                  group.lastChatTs = message.getTimestamp();
                  // senderLabel joins the member and group names through Action_GroupName. It is
                  // built for every message, even for types that don't use it.
                  String senderLabel = service.getString(
                        R.string.Action_GroupName, memberName, group.name);
                  boolean save;
                  if (message.getType().equals("join"))
                  {
                     // Members are keyed and valued by their id. A repeated join overwrites the
                     // same entry, and a quit for an absent member changes nothing.
                     group.chatroomMembers.put(memberId, memberId);
                     ++group.unreadCount;
                     statusText = service.getString(R.string.Action_Join,
                           memberName, group.name);
                     save = true;
                  }
                  else if (message.getType().equals("quit"))
                  {
                     group.chatroomMembers.remove(memberId);
                     ++group.unreadCount;
                     statusText = service.getString(R.string.Action_Quit,
                           memberName, group.name);
                     save = true;
                  }
                  else if (message instanceof ChangeRoomNameMessage)
                  {
                     ChangeRoomNameMessage renameMsg = (ChangeRoomNameMessage) message;
                     // The old name is kept before the overwrite so the notice can show both the
                     // old and the new name.
                     String oldName = group.name;
                     group.name = renameMsg.getText();
                     ++group.unreadCount;
                     statusText = service.getString(R.string.Action_Rename,
                           memberName, oldName, group.name);
                     save = true;
                  }
                  else if (message instanceof ChatMessage)
                  {
                     ChatMessage textMsg = (ChatMessage) message;
                     ++group.unreadCount;
                     statusText = senderLabel + " : " + textMsg.getText();
                     save = true;
                  }
                  else if (message instanceof FindLocMessage)
                  {
                     ++group.unreadCount;
                     statusText = service.getString(R.string.Action_RequestLoc,
                           senderLabel);
                     save = true;
                  }
                  else if (message instanceof SendLocMessage)
                  {
                     SendLocMessage shareMsg = (SendLocMessage) message;
                     ++group.unreadCount;
                     statusText = service.getString(R.string.Action_ShareLoc,
                           senderLabel);
                     // A location from a member who is not cached is still counted and saved, but
                     // it updates no contact.
                     if (member != null)
                     {
                        member.lastLoc = new GeoLocation(shareMsg
                              .getLat(), shareMsg.getLon(), null, message
                              .getTimestamp());
                     }
                     save = true;
                  }
                  else if (message instanceof PhotoMessage)
                  {
                     ++group.unreadCount;
                     statusText = service.getString(R.string.Action_SendPhoto,
                           senderLabel);
                     service.savePhoto((PhotoMessage) message);
                     save = true;
                  }
                  else
                  {
                     save = false;
                  }
                  if (save)
                  {
                     // Group messages are stored under the group's contactId, not under the
                     // sender's.
                     new StoreMessageThread(service, group.contactId,
                           message).start();
                     postMessageReceived(service, message.toDbJson());
                  }
               }
            }
         }
         // group is whatever the last non-null message looked up. A batch that ends with a message
         // for an unknown room shows no notification, even if earlier messages set statusText.
         if (statusText != null && group != null)
            service.showNotification(statusText, statusText, group, 0);
      }
   }

   /**
    * Delivers the message JSON to every registered client, from the last index down, and skips any
    * client that throws RemoteException. It is reached through the "brocastMassageReceived" intent
    * that postMessageReceived queues.
    */
   private void notifyMessageReceived(String messageJson)
   {
      int i = this.callbacks.beginBroadcast();
      while (i > 0)
      {
         i--;
         try
         {
            RemoteCallbackService callback = (RemoteCallbackService) this.callbacks
                  .getBroadcastItem(i);
            callback.onMessageReceived(messageJson);
         }
         catch (RemoteException re)
         {
         }
      }
      // Ends the broadcast opened above, so that the next beginBroadcast is allowed.
      this.callbacks.finishBroadcast();
   }

   /**
    * Handled by handleLogout, which clears the logged-in flag; after that, queued intents other
    * than online-state changes are ignored.
    */
   public static void requestLogout(Context context)
   {
      Intent intent = new Intent(context, GMRequestService.class);
      intent.putExtra("logout", 1);
      context.startService(intent);
   }

   /**
    * Leads to a StatusRequest for one cached contact; an id that is not cached is ignored.
    */
   public static void requestReadStatus(Context context, String id)
   {
      Intent intent = new Intent(context, GMRequestService.class);
      intent.putExtra("readStatus", id);
      context.startService(intent);
   }

   /**
    * Leads to a "quit" room info request handled by LeaveChatroomCallback.
    */
   public static void leaveChatroom(Context context, String roomId, String roomHost)
   {
      Intent intent = new Intent(context, GMRequestService.class);
      intent.putExtra("leaveChatroomId", roomId);
      intent.putExtra("leaveChatroomHost", roomHost);
      context.startService(intent);
   }

   /**
    * Same pattern as notifyMessageReceived, but it iterates upward and calls onStatusChanged. It
    * is reached through the "brocastStatusCange" intent.
    */
   private void notifyStatusChanged(String statusJson)
   {
      int count = this.callbacks.beginBroadcast();
      for (int i = 0; i < count; i++)
      {
         try
         {
            RemoteCallbackService callback = (RemoteCallbackService) this.callbacks
                  .getBroadcastItem(i);
            callback.onStatusChanged(statusJson);
         }
         catch (RemoteException re)
         {
         }
      }
      this.callbacks.finishBroadcast();
   }

   /**
    * Leads to a StatusPictureRequest for one cached contact through FriendPictureCallback.
    */
   public static void requestReadPicture(Context context, String id)
   {
      Intent intent = new Intent(context, GMRequestService.class);
      intent.putExtra("readPicture", id);
      context.startService(intent);
   }

   /**
    * Only clears the flag; it does not wake a worker that is blocked in onHandleIntent.
    */
   static void clearWaitingForNetwork(GMRequestService service)
   {
      service.waitingForNetwork = false;
   }

   /**
    * Parses pushed event JSON with "err", "ref_ts" and "ret" fields. Only err 0 is accepted, each
    * entry of "ret" is parsed with MessageFactory, and a non-zero ref_ts overrides every parsed
    * timestamp. The resulting messages are handled exactly like the results in handlePushMach.
    * Empty input is logged, and malformed JSON is ignored, so nothing is handled.
    */
   private void handlePushMessages(String eventJson)
   {
      Message[] resultList = null;
      if (eventJson != null && eventJson.length() != 0)
      {
         try
         {
            JSONObject json = new JSONObject(eventJson);
            int err = json.getInt("err");
            if (err == 0)
            {
               long refTs = json.optLong("ref_ts");
               // Seconds to milliseconds: for example, ref_ts 1700 becomes 1700000. A missing
               // ref_ts reads as 0, which leaves the parsed timestamps alone.
               refTs = refTs * 1000;
               JSONArray rets = json.optJSONArray("ret");

               if (rets != null)
               {
                  resultList = new Message[rets.length()];
                  for (int i = 0; i < resultList.length; i++)
                  {
                     resultList[i] = MessageFactory.parse(rets
                           .optString(i));
                     if (refTs != 0)
                     {
                        resultList[i].setTimestamp(refTs);
                     }
                  }
               }
               else
               {
                  // A missing "ret" gives an empty array, so the loop below does nothing and no
                  // notification follows.
                  resultList = new PushMessage[0];
               }
            }
         }
         catch (JSONException e)
         {
         }
      }
      else
      {
         // With a non-zero err, resultList stays null and nothing is logged; only empty input
         // reaches this log line.
         Log.e("GeoMe", "GMPushMachRequest:no content");
      }

      if (resultList != null)
      {

         int intentType = 0;

         String statusText = null;
         Contact conversation = null;
         String statusLabel = null;

         for (Message result : resultList)
         {
            if (result instanceof PushMessage)
            {
               intentType = 1;
               PushMessage pm = (PushMessage) result;
               // PushMessage timestamps are replaced with the local clock here, so ref_ts lasts
               // only on other message types.
               pm.setTimestamp(System.currentTimeMillis());

               String from = pm.getFrom();
               String roomId = pm.getRoomId();

               Contact contact = getOrCreateConversation(from);
               if (contact == null)
                  return;

               contact.lastGeoLoc = new GeoLocation(pm.getLat(),
                     pm.getLon(), pm.getText(), pm.getTimestamp());

               if (roomId != null)
               {
                  conversation = conversations.get(roomId);
                  if (conversation == null)
                     continue;

                  conversation.lastChatTs = pm.getTimestamp();
                  ++conversation.unreadCount;

                  MessageStore store = new MessageStore(this,
                        conversation.contactId);
                  store.open();
                  store.saveMessage(pm);
                  store.close();

                  statusText = getString(R.string.GeoMessage_Group,
                        conversation.name,
                        contact.getDisplayName(), pm.getText());
                  statusLabel = statusText;
                  // intentType is 1 at this point, so the geo-bomb sound and vibration settings
                  // apply.
                  showNotification(statusText, statusLabel,
                        conversation, intentType);
               }
               else
               {
                  conversation = contact;
                  conversation.lastChatTs = pm.getTimestamp();
                  ++conversation.unreadCount;

                  MessageStore store = new MessageStore(this,
                        conversation.contactId);
                  store.open();
                  store.saveMessage(pm);
                  store.close();

                  statusText = getString(R.string.GeoMessage_Contact,
                        conversation.getDisplayName(), pm.getText());
                  statusLabel = statusText;
                  showNotification(statusText, statusLabel,
                        conversation, intentType);
               }
               postMessageReceived(this, result.toJson());
            }
            else if (result instanceof TopicMessage)
            {
               TopicMessage topicMsg = (TopicMessage) result;
               ((MyApp) getApplicationContext()).addTopic(topicMsg);

               statusText = getString(R.string.Action_NewTopic,
                     topicMsg.getTopicName());
               intentType = 0;
               conversation = null;
               statusLabel = statusText;
            }
         }
         // Same rule as in handlePushMach: only a trailing TopicMessage produces this extra
         // notification.
         if (statusText != null
               && intentType == 0)
            showNotification(statusText, statusLabel, conversation,
                  intentType);

      }

   }

   /**
    * Returns the cached contact for id. If there is none, it creates a placeholder whose name is
    * the id, saves it to the cache at once, and sends an "add" ModifyContactRequest on a new
    * thread with AddSenderContactCallback. It never returns null, and it does not wait for the
    * server call, so callers get the placeholder right away.
    */
   final Contact getOrCreateConversation(String id)
   {
      Contact contact = conversations.get(id);
      if (contact == null)
      {
         contact = new Contact();
         contact.contactId = id;
         contact.name = id;
         conversations.save(contact);
         AddSenderContactCallback callback = new AddSenderContactCallback(this,
               id);

         ModifyContactRequest request = new ModifyContactRequest(
               callback, PrefsStore
                     .getToken(getApplicationContext()),
               ModifyContactRequest.buildModiJson("add",
                     new String[] { id }));

         new Thread(request).start();
      }
      return contact;
   }

   /**
    * Re-enters the service with "brocastMassageReceived", so the callback broadcast runs on the
    * worker after the current intent.
    */
   static void postMessageReceived(Context context, String messageJson)
   {
      Intent intent = new Intent(context, GMRequestService.class);
      intent.putExtra("brocastMassageReceived", messageJson);
      context.startService(intent);
   }

   @Override
   public IBinder onBind(Intent intent)
   {
      // Binding returns the stub built with this service; the started intents are handled
      // separately in onHandleIntent.
      return this.serviceStub;
   }

   /**
    * The app-wide contact cache, taken from MyApp in onCreate. Every handler reads and changes it,
    * and IntentService calls onCreate before the first onHandleIntent, so it is set in time.
    */
   ContactCache conversations;

   @Override
   public void onCreate()
   {
      super.onCreate();
      setForeground(true);

      notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
      conversations = ((MyApp) getApplicationContext()).getContactCache();

      // Listens for connectivity changes for as long as the service exists; onDestroy unregisters
      // it.
      IntentFilter filter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
      registerReceiver(connectivityReceiver, filter);
   }

   @Override
   public void onDestroy()
   {
      // Unregisters first, then wakes a worker still blocked in the network wait in onHandleIntent
      // so that it can continue.
      unregisterReceiver(connectivityReceiver);
      synchronized (this)
      {
         if (waitingForNetwork)
         {
            notifyAll();
            waitingForNetwork = false;
         }
      }
      super.onDestroy();
   }

   /**
    * One shared callback for every personal message fetch, built once with this service.
    */
   private MessageListCallback messageCallback = new MessageSyncCallback(this);

   /**
    * True while the worker waits for a network; it is guarded by the service's monitor.
    */
   boolean waitingForNetwork = false;

   /**
    * Runs on the single worker thread for each queued intent. It first blocks if no network is
    * active, then checks the extras in a fixed order and handles only the first one present.
    * isOnline is handled regardless of login, and every other request needs PrefsStore.isLoggedIn.
    * Requests are executed with run() on this thread, not started on new threads.
    */
   @Override
   protected void onHandleIntent(Intent intent)
   {
      // Checked once only. wait() returns on notifyAll (as onDestroy calls) or on an interrupt,
      // and the intent then goes on without checking again.
      if (!isNetworkAvailable())
      {
         synchronized (this)
         {
            waitingForNetwork = true;
            try
            {
               wait();
            }
            catch (InterruptedException ie)
            {
            }
         }
      }

      if (intent.hasExtra("isOnline"))
      {// 更新上線狀態
         boolean isOnline = intent.getBooleanExtra("isOnline", false);
         // Nothing is sent when the requested state equals online; otherwise a login or logout
         // profile is sent through RenewProfileRequest with OnlineStatusCallback.
         if (online != isOnline)
         {
            ProfileBuilder pb = new ProfileBuilder();
            if (isOnline)
            {
               pb.setLogin();
            }
            else
            {
               pb.setLogout();
            }
            OnlineStatusCallback statusCallback = new OnlineStatusCallback(
                  this, isOnline);
            String token = PrefsStore.getToken(this);
            String profile = pb.toJson();
            new RenewProfileRequest(statusCallback, token, profile)
                  .run();
         }
      }
      else if (PrefsStore.isLoggedIn(this))
      {
         if (intent.hasExtra("getMsgs"))
         {// 更新最後訊息
            String myToken = PrefsStore
                  .getToken(getApplicationContext());
            if (myToken != null)
            {

               // lastMsgId is sent as the starting id, and messageCallback receives the result.
               new MessageFetchRequest(messageCallback, PrefsStore
                     .getClusterDomain(getApplicationContext()),
                     myToken, lastMsgId).run();
            }
         }
         else if (intent.hasExtra("getGroupMsgs"))
         {// 更新群組訊息
            String roomHost = intent.getStringExtra("getGroupMsgs");
            String myToken = PrefsStore
                  .getToken(getApplicationContext());
            if (myToken != null)
            {
               String lastId;
               // An unknown host starts from "0"; the callback gets the same lastId and roomHost
               // that the request used.
               if (groupMsgIds.get(roomHost) == null)
               {
                  lastId = "0";
               }
               else
               {
                  lastId = (String) groupMsgIds.get(roomHost);
               }
               new ChatFetchRequest(new GroupMessagesCallback(this, lastId,
                     roomHost), roomHost, myToken, lastId).run();
            }
         }
         else if (intent.hasExtra("readAllStatus"))
         {
            // 讀最新狀態
            String[] ids = intent.getStringArrayExtra("readAllStatus");
            // Each id queues two more intents, status then picture, which run after this one
            // finishes.
            for (String id : ids)
            {
               requestReadStatus(this, id);
               requestReadPicture(this, id);
            }
         }
         else if (intent.hasExtra("readStatus"))
         {
            // 讀最新狀態
            String id = intent.getStringExtra("readStatus");
            // Ids that are not in the cache are skipped without a request.
            Contact contact = conversations.get(id);

            if (contact != null)
            {
               FriendStatusCallback statusCallback = new FriendStatusCallback(
                     this, contact);
               String myToken = PrefsStore
                     .getToken(getApplicationContext());
               new StatusRequest(statusCallback, myToken,
                     new String[] { id }).run();
            }
         }
         else if (intent.hasExtra("readPicture"))
         {
            // 讀最新狀態
            String id = intent.getStringExtra("readPicture");
            Contact contact = conversations.get(id);
            if (contact != null)
            {
               FriendPictureCallback pictureCallback = new FriendPictureCallback(
                     this, id, contact);
               String myToken = PrefsStore
                     .getToken(getApplicationContext());
               new StatusPictureRequest(pictureCallback, myToken,
                     new String[] { id }).run();
            }
         }
         else if (intent.hasExtra("doArriveId"))
         {
            String id = intent.getStringExtra("doArriveId");
            long arriveMid = intent.getLongExtra("doArriveMid", 0);
            Contact contact = conversations.get(id);
            if (contact != null)
            {
               // Clients are told first, then the contact's store marks messages delivered up to
               // arriveMid. A missing mid extra reads as 0.
               int count = callbacks.beginBroadcast();
               for (int i = 0; i < count; i++)
               {
                  try
                  {
                     ((RemoteCallbackService) callbacks
                           .getBroadcastItem(i))
                           .onDelivered(id, String
                                 .valueOf(arriveMid));
                  }
                  catch (RemoteException re)
                  {
                  }
               }
               callbacks.finishBroadcast();
               MessageStore store = new MessageStore(this, contact.contactId);
               store.open();
               store.markDeliveredUpTo(arriveMid);
               store.close();
               return;
            }
         }
         else if (intent.hasExtra("doReadId"))
         {// 對方已讀訊息
            String id = intent.getStringExtra("doReadId");
            long readMid = intent.getLongExtra("doReadMid", 0);
            Contact contact = conversations.get(id);
            if (contact != null)
            {
               // Same order as for delivery: clients get onRead first, then the store marks
               // messages read up to readMid, which defaults to 0.
               int count = callbacks.beginBroadcast();
               for (int i = 0; i < count; i++)
               {
                  try
                  {
                     ((RemoteCallbackService) callbacks
                           .getBroadcastItem(i)).onRead(
                           id, String.valueOf(readMid));
                  }
                  catch (RemoteException re)
                  {
                  }
               }
               callbacks.finishBroadcast();
               MessageStore store = new MessageStore(this, contact.contactId);
               store.open();
               store.markReadUpTo(readMid);
               store.close();
               return;
            }
         }
         else if (intent.hasExtra("readContactList"))
         {
            // 好友名單
            SharedPreferences.Editor editor = getSharedPreferences("GMSettingClear",
                  Context.MODE_PRIVATE).edit();
            // The time of this reload is saved under "lastLoadContactTs" in "GMSettingClear"
            // before the requests run.
            long ts = System.currentTimeMillis();
            editor.putLong("lastLoadContactTs", ts).commit();

            String myToken = PrefsStore.getToken(this);
            // Contacts first, then chat rooms, each run to the end on this thread.
            new ContactListRequest(new SyncContactsCallback(this),
                  myToken).run();

            String cToken = PrefsStore.getToken(this);
            new ChatRoomListRequest(new SyncFriendsCallback(this),
                  cToken).run();

            // A status change with "GeoMeSystem" is queued behind this intent, so clients are told
            // after both lists were requested.
            Intent i = new Intent(this, GMRequestService.class);
            i.putExtra("brocastStatusCange", "GeoMeSystem");
            startService(i);
         }
         else if (intent.hasExtra("brocastStatusCange"))
         {
            notifyStatusChanged(intent
                  .getStringExtra("brocastStatusCange"));
         }
         else if (intent.hasExtra("brocastMassageReceived"))
         {
            notifyMessageReceived(intent
                  .getStringExtra("brocastMassageReceived"));
         }
         else if (intent.hasExtra("doPushMachMcc"))
         {
            // Missing cell extras read as 0.
            int mcc = intent.getIntExtra("doPushMachMcc", 0);
            int mnc = intent.getIntExtra("doPushMachMnc", 0);
            int lac = intent.getIntExtra("doPushMachLac", 0);
            int cid = intent.getIntExtra("doPushMachCid", 0);

            handlePushMach(mcc, mnc, lac, cid);
         }
         else if (intent.hasExtra("onEventTriggered"))
         {
            handlePushMessages(intent.getStringExtra("onEventTriggered"));
         }
         else if (intent.hasExtra("addToChatroomId"))
         {
            // 詢問加入群組
            String roomId = intent.getStringExtra("addToChatroomId");
            String roomHost = intent.getStringExtra("addToChatroomHost");
            // Asks the room host to add the user with the "join" action; there is no message
            // payload.
            JoinChatroomCallback roomInfoCallback = new JoinChatroomCallback(this,roomId,roomHost);
            String myToken = PrefsStore.getToken(this);
            new RoomInfoRequest(roomInfoCallback, roomHost, myToken, roomId, "join", null).run();

         }
         else if (intent.hasExtra("checkChatroomMemberId"))
         {
            // 詢問群組成員
            String roomId = intent.getStringExtra("checkChatroomMemberId");
            String roomHost = intent.getStringExtra("checkChatroomMemberHost");
            CheckMemberCallback roomInfoCallback = new CheckMemberCallback(this,roomId,roomHost);
            String myToken = PrefsStore.getToken(this);
            new RoomInfoRequest(roomInfoCallback, roomHost, myToken, roomId, "who", null).run();

         }
         else if (intent.hasExtra("leaveChatroomId"))
         {
            // 通知離開群組
            String roomId = intent.getStringExtra("leaveChatroomId");
            String roomHost = intent.getStringExtra("leaveChatroomHost");
            LeaveChatroomCallback roomInfoCallback = new LeaveChatroomCallback(this,roomId,roomHost);
            String myToken = PrefsStore.getToken(this);
            new RoomInfoRequest(roomInfoCallback, roomHost, myToken, roomId, "quit", null).run();

         }
         else if (intent.hasExtra("inviteToChatroomHost"))
         {
            // This branch is keyed on the host extra; inviteToChatroom always sets all three
            // extras together.
            String[] ids = intent.getStringArrayExtra("inviteToChatroomIds");
            String roomId = intent.getStringExtra("inviteToChatroomRoomId");
            String roomHost = intent.getStringExtra("inviteToChatroomHost");
            
            String myId = PrefsStore.getUserId(this);
            // The invite is sent from the user's own id.
            InviteMessage msg = new InviteMessage(myId, roomId, roomHost);
            
            ServiceCallback callback = new ServiceCallback(this);
            String myToken = PrefsStore.getToken(this);
            new SendMessageRequest(callback, myToken, ids, msg).run();

         }
         else if (intent.hasExtra("changeChatroomRoomId"))
         {
            // 變更群組名稱
            String roomId = intent.getStringExtra("changeChatroomRoomId");
            String roomHost = intent.getStringExtra("changeChatroomHost");
            String newName = intent.getStringExtra("changeChatroomNewname");

            String myId = PrefsStore.getUserId(this);
            ChangeRoomNameMessage changeRoomNameMessage = new ChangeRoomNameMessage(myId, roomId, newName);
            // Marked as sent by the user; the same object is handed to the callback and sent as
            // the "setname" payload.
            changeRoomNameMessage.setFromMe(true); 
            ChangeNameCallback roomInfoCallback = new ChangeNameCallback(this, roomId, newName, changeRoomNameMessage,roomHost);
            String myToken = PrefsStore.getToken(this);
            new RoomInfoRequest(roomInfoCallback, roomHost, myToken, roomId, "setname", changeRoomNameMessage).run();

         }
         else if (intent.hasExtra("logout"))
         {
            handleLogout();
         }
      }
   }

   /**
    * Built with this service; registered in onCreate.
    */
   private BroadcastReceiver connectivityReceiver = new ConnectivityReceiver(this);

   /**
    * The last value computed by isNetworkAvailable, written under the service's monitor.
    */
   boolean networkAvailable = false;

   /**
    * The network counts as available only when there is an active network that reports
    * isAvailable; no active network means unavailable.
    */
   private boolean isNetworkAvailable()
   {
      ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
      NetworkInfo info = connectivityManager.getActiveNetworkInfo();
      synchronized (this)
      {
         networkAvailable = (info != null && info.isAvailable());
      }
      return networkAvailable;
   }

   /**
    * Shows a logout notice that opens Loading, with Error_Logout as ticker, title and text, after
    * removing every other notification. It then stops GMCometService, clears the logged-in flag
    * and tells each client to stop. The sound follows the chat sound preferences.
    */
   private void handleLogout()
   {
      long now = System.currentTimeMillis();
      Context context = getApplicationContext();
      Intent intent = new Intent(this, Loading.class);
      PendingIntent pending = PendingIntent.getActivity(this, 0, intent,
            PendingIntent.FLAG_UPDATE_CURRENT);

      Notification notification = new Notification(R.drawable.icon,
            getString(R.string.Error_Logout), now);
      notification.setLatestEventInfo(context,
            getString(R.string.Error_Logout),
            getString(R.string.Error_Logout), pending);

      if (PrefsStore.isSoundOn(this))
      {// 通知聲音
         String path = PrefsStore.getSelectSound(this);

         if (path != null)
         {
            notification.sound = Uri.parse(path);
         }
         else
         {
            notification.defaults |= Notification.DEFAULT_SOUND;
         }
      }
      // Vibration is added unconditionally here, unlike in showNotification, which follows the
      // vibrate preference.
      notification.defaults |= Notification.DEFAULT_VIBRATE;// 震動
      notification.flags = Notification.FLAG_AUTO_CANCEL;

      // cancelAll runs before notify, so the logout notice is the only one left, and message
      // notification 55 is gone.
      notificationManager.cancelAll();
      notificationManager.notify(65535, notification);

      stopService(new Intent(this, GMCometService.class));
      // From here on, onHandleIntent skips every request except online-state changes.
      PrefsStore.setLoggedIn(this, false);

      int count = callbacks.beginBroadcast();
      for (int i = 0; i < count; i++)
      {
         try
         {
            RemoteCallbackService callback = (RemoteCallbackService) callbacks
                  .getBroadcastItem(i);
            // Each client is told to stop, and a client that throws RemoteException is skipped.
            callback.stop();
         }
         catch (RemoteException re)
         {
         }
      }
      callbacks.finishBroadcast();
   }

}
