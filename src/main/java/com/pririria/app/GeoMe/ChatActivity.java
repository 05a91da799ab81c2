/*
 * Runs the chat screen for one contact or group, chosen by the "id" extra and looked up in the
 * app's ContactCache. Each row of the message list is a HashMap built by buildMessageItem, with
 * keys the ItemMapAdapter binds through dialogueKeys and dialogueViewIds. History comes from
 * MessageStore on each resume, while new outgoing messages are posted to the UI through the
 * Handler and sent on a background thread as SendMessageRequest or RoomInfoRequest. onResume binds
 * GMRequestService and rebuilds the member header, the history and the list in that order, and
 * onPause unbinds it. Shared state such as chatTarget, messageItems, lastDate and messageMap is
 * replaced on every reload.
 */
package com.pririria.app.GeoMe;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.pririria.app.GeoMe.message.ChangeRoomNameMessage;
import com.pririria.app.GeoMe.message.ChatMessage;
import com.pririria.app.GeoMe.message.FindLocMessage;
import com.pririria.app.GeoMe.message.Message;
import com.pririria.app.GeoMe.message.MessageStore;
import com.pririria.app.GeoMe.message.PhotoMessage;
import com.pririria.app.GeoMe.message.PushMessage;
import com.pririria.app.GeoMe.message.ReadMessage;
import com.pririria.app.GeoMe.message.SendLocMessage;
import com.pririria.app.GeoMe.api.ApiRequest;
import com.pririria.app.GeoMe.api.BlockSwitchRequest;
import com.pririria.app.GeoMe.api.RoomInfoRequest;
import com.pririria.app.GeoMe.api.SendMessageRequest;
import com.pririria.app.GeoMe.util.BitmapUtil;
import com.pririria.app.GeoMe.util.DialogUtil;
import com.pririria.app.GeoMe.util.EmoticonText;
import com.pririria.app.GeoMe.util.GeoLocation;
import com.pririria.app.GeoMe.util.ItemMapAdapter;
import com.pririria.app.GeoMe.util.LocationRecord;
import com.pririria.app.GeoMe.util.MapAdapter;
import com.pririria.app.GeoMe.util.PrefsStore;
import com.pririria.app.GeoMe.contact.Contact;
import com.pririria.app.GeoMe.contact.ContactCache;
import com.pririria.codec.RadixFormatter;
import com.pririria.location.scan.CellState;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class ChatActivity extends Activity implements View.OnClickListener {

    IBinder serviceBinder;
    /**
     * Keys of each contact gallery item, paired by index with contactEntryViewIds for the
     * MapAdapter in refreshContacts; both arrays hold four entries and must stay the same length,
     * and the keys match what addContactItem puts.
     */
    private static final String contactEntryKeys[] = {
        "photo", "name", "stateIcon", "lockIcon"
    };
    private static final int contactEntryViewIds[] = {
        R.id.contactEntryImage, R.id.contactEntryName, R.id.contactEntryStateIcon, R.id.contactEntryLockIcon
    };
    /**
     * Row keys paired by index with dialogueViewIds, twelve each; one view id can appear several
     * times, so dialogueImage takes both photo and photoClk, and dialogueFeedback takes three
     * keys.
     */
    private static final String dialogueKeys[] = {
        "photo", "photoClk", "name", "time", "message", "messageClk", "btnIcon", "btnClk", "btnFBBackground", "btnFBText", "btnFBClk", "status"
    };
    private static final int dialogueViewIds[] = {
        R.id.dialogueImage, R.id.dialogueImage, R.id.dialogueName, R.id.dialogueTime, R.id.dialogueMessage, R.id.dialogueMessage, R.id.dialogueShareLocationBtn, R.id.dialogueShareLocationBtn, R.id.dialogueFeedback, R.id.dialogueFeedback, R.id.dialogueFeedback, R.id.dialogueStatus
    };
    ListView messageList;
    EditText messageInput;
    Gallery contactGallery;
    TextView feelText;
    private View titleView;
    private View galleryView;
    private TextView titleText;
    private Button inviteButton;
    private ImageView titleImage;
    List messageItems;
    ItemMapAdapter messageAdapter;
    private MapAdapter contactAdapter;
    /**
     * Date text of the last separator row added, so a new separator is added only when the day
     * changes; reloadMessages resets it to null.
     */
    private String lastDate;
    Contact selectedContact;
    /**
     * Replaced by loadChatTarget from onCreate, onNewIntent and an AddGroupMembers result;
     * volatile, so a new value written on one thread is seen by any other thread that reads it.
     */
    volatile Contact chatTarget;
    ContactCache contactStore;
    /**
     * Rebuilt on each refreshContacts call: the group members other than the user, or just the
     * one-to-one contact.
     */
    List memberList;
    Handler handler = new Handler();
    /**
     * Row maps of the user's own messages with status 2 or 4, keyed by message id; cleared on
     * every reload, so it only refers to rows of the current list.
     */
    HashMap<Long, HashMap<String, Object>> messageMap = new HashMap<Long, HashMap<String, Object>>();
    /**
     * Set first thing in finish; once true, postMessage drops new rows instead of posting them to
     * the handler.
     */
    boolean finishing = false;
    /**
     * Posted to the gallery after the adapter or the selected contact changes, so it runs after
     * the view has laid out.
     */
    private Runnable scrollRunnable = new ChatScrollRunnable(this);

    IGMPushService serviceProxy;
    RemoteCallbackService serviceCallback = new ChatServiceCallback(this);
    private String lastId;
    
    private ServiceConnection serviceConnection = new ChatServiceConnection(this);
    HashMap pendingMessages = new HashMap();

    // Accessors used by the helper classes of this screen
    static int messageStatusIcon(int status) {
        return statusIcon(status);
    }

    static HashMap addMessageItem(ChatActivity activity, List list, Message message) {
        return activity.buildMessageItem(list, message, false);
    }

    static void openGeoMessageMap(ChatActivity activity, double latitude, double longitude) {
        activity.openSetPushMap(latitude, longitude);
    }

    static void sendMessage(ChatActivity activity, Message message) {
        activity.sendMessage(message);
    }

    // Shows the options for a contact, or offers to add an unknown user as a contact
    static void showContactOptions(ChatActivity activity, String contactId) {
        // Unknown ids get a confirm dialog to add them as a contact; known ids get a menu in a
        // group chat or a detail dialog otherwise.
        Contact contact = activity.contactStore.get(contactId);
        if(contact != null){
            // In a group chat, a known contact gets a two-item single-choice list (chat, contact
            // details), built as one map per option under the "Text" key.
            if(activity.chatTarget.group){
                String options[] = {
                    activity.getString(R.string.Function_Chat), activity.getString(R.string.Function_ContactDetile)
                };
                List items = new ArrayList();
                int size = options.length;
                for(int i = 0; i < size; i++){
                    HashMap item = new HashMap();
                    item.put("Text", options[i]);
                    items.add(item);
                }
                SimpleAdapter adapter = new SimpleAdapter(activity, items, R.layout.long_click_item,
                        new String[] {"Text"}, new int[] {R.id.item_long_click_text});
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                // Title reads as id followed by the name in brackets, for example "u42(Ann)".
                builder.setTitle(String.format("%1s(%2s)", contact.contactId, contact.name));
                builder.setSingleChoiceItems(adapter, -1, new ContactMenuClickListener(activity, contact));
                builder.create().show();
                return;
            }
            // One-to-one chats skip the menu and open the contact's detail dialog directly.
            new ContactDetailDialog(activity, contact).show();
        }else{
            DialogUtil.showConfirmDialog(activity, activity.getString(R.string.AddContact_AddConfirm, contactId),
                    new AddMemberClickListener(activity, contactId));
        }
    }

    static void openLocationView(ChatActivity activity, String title, List list) {
        activity.openLocationView(title, list);
    }

    /**
     * Appends zero, one or two rows to list for one message: a date separator when the day
     * changes, then a system row for join, quit or rename, or a full chat row. Returns the row map
     * for the message. With replay false, as for a live incoming message, it may also send a read
     * receipt or move the gallery to the sender. addMessageItems passes true and sends at most one
     * receipt for the whole batch.
     */
    final HashMap buildMessageItem(List list, Message message, boolean replay) {
        boolean me = message.isFromMe();
        long ts;
        HashMap map;
        // Only live incoming messages trigger side effects. One-to-one: with lastReadMid 40, a
        // message with mid 42 raises it to 42 and sends one receipt; a later mid 41 sends nothing;
        // mid 0 is never acknowledged.
        if(!replay && !me){
            if(!chatTarget.group){
                if(message.getMid() != 0 && chatTarget.lastReadMid < message.getMid()){
                    chatTarget.lastReadMid = message.getMid();
                    // This runs only when chatTarget.group is false, so the group argument
                    // evaluates to null.
                    ReadMessage receipt = new ReadMessage(PrefsStore.getUserId(this), chatTarget.group ? chatTarget.contactId : null, chatTarget.lastReadMid);
                    sendMessage(receipt);
                }
            }else{
                // In a group, the sender becomes the selected contact, and the gallery scrolls to
                // it on the next layout pass.
                selectedContact = contactStore.get(message.getFrom());
                contactGallery.post(scrollRunnable);
            }
        }
        ts = message.getTimestamp();
        String date = DateUtils.formatDateTime(getApplicationContext(), ts, DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_WEEKDAY);
        // Messages at 10:00 and 11:00 on one day, then 09:00 the next, give: separator, row, row,
        // separator, row.
        if(lastDate == null || !lastDate.equals(date)){
            lastDate = date;
            HashMap dateItem = new HashMap();
            dateItem.put("resource", R.layout.chat_time_item);
            dateItem.put("time", lastDate);
            list.add(dateItem);
        }
        String from = message.getFrom();
        Contact sender = contactStore.get(from);
        // Senders missing from the contact cache are shown by their raw id and, further down, the
        // default photo.
        String name = sender == null ? from : sender.getDisplayName();

        // Join, quit and rename rows only carry text; they get no id, status or click handlers and
        // are never put in messageMap.
        if(message.getType().equals("join")){
            map = new HashMap();
            map.put("resource", R.layout.chat_system_info_item);
            map.put("message", getString(R.string.Chat_JoinGroup, name));
            list.add(map);
        }else if(message.getType().equals("quit")){
            map = new HashMap();
            map.put("resource", R.layout.chat_system_info_item);
            map.put("message", getString(R.string.Chat_QuitGroup, name));
            list.add(map);
        }else if(message instanceof ChangeRoomNameMessage){
            ChangeRoomNameMessage renameMessage = (ChangeRoomNameMessage)message;
            String text = renameMessage.getText();
            map = new HashMap();
            map.put("resource", R.layout.chat_system_info_item);
            map.put("message", getString(R.string.Chat_RenameGroup, name, text));
            list.add(map);
        }else{
            map = new HashMap();
            // Only own messages in status 2 or 4 are tracked by id; other statuses are not
            // tracked.
            if(me && (message.getStatus() == 2 || message.getStatus() == 4))
                messageMap.put(Long.valueOf(message.getMid()), map);
            // Own messages carry no name or photo, and their photo tap handler is never set.
            map.put("name", !me ? name : null);
            map.put("photo", me ? null : (sender == null ? Integer.valueOf(R.drawable.nophoto2) : sender.getPhoto()));
            map.put("resource", Integer.valueOf(me ? R.layout.chat_me_item : R.layout.chat_to_item));
            if(!me)
                map.put("photoClk", new ChatTextClickListener(this, from));
            // A zero timestamp shows the current clock time instead of the epoch.
            if(ts != 0){
                map.put("time", DateUtils.formatDateTime(getApplicationContext(), ts, DateUtils.FORMAT_SHOW_TIME));
            }else{
                map.put("time", DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME));
            }
            map.put("mid", Long.valueOf(message.getMid()));
            map.put("msgStatus", Integer.valueOf(message.getStatus()));
            map.put("status", statusIcon(message.getStatus()));
            // The remaining keys depend on the message subtype; a subtype not listed here gets
            // only the common keys above.
            if(message instanceof ChatMessage){
                map.put("message", EmoticonText.insertEmoticons(this, ((ChatMessage)message).getText()));
            }else if(message instanceof SendLocMessage){
                SendLocMessage locMessage = (SendLocMessage)message;
                map.put("message", getString(R.string.Action_ImHere));
                map.put("btnIcon", R.drawable.abutton_seelocation);
                map.put("btnClk", new ShowSendLocClickListener(this, locMessage, me));
                // Only incoming location shares get the feedback button text and its handler.
                if(!me){
                    map.put("btnFBText", getString(R.string.Function_GeoBombHere));
                    map.put("btnFBClk", new ChatDetailClickListener(this, locMessage));
                }
            }else if(message instanceof PushMessage){
                PushMessage push = (PushMessage)message;
                String text = me ? getString(R.string.Action_SetGeoBomb, push.getText()) : getString(R.string.Action_GetGeoBomb, push.getText());
                map.put("message", EmoticonText.insertEmoticons(this, text));
                map.put("btnIcon", me ? R.drawable.abutton_geomsgok : R.drawable.abutton_seegeomsg);
                map.put("btnClk", new ShowPushLocationClickListener(this, push, me));
                // Own geo messages store null for the feedback handler, while incoming ones get a
                // reply handler.
                map.put("btnFBClk", me ? null : new ReplyClickListener(this, push));
            }else if(message instanceof FindLocMessage){
                map.put("message", getString(R.string.Function_RequestLoc));
                // Only incoming location requests are clickable; own requests store null.
                map.put("btnClk", me ? null : new ChatClickListener(this));
            }else if(message instanceof PhotoMessage){
                PhotoMessage photoMessage = (PhotoMessage)message;
                map.put("btnIcon", photoMessage.getDisplayPhoto());
                map.put("btnClk", new OpenPhotoClickListener(this, me, photoMessage));
            }
            list.add(map);
        }
        return map;
    }

    /**
     * Rebuilds the header from chatTarget: either a gallery of members or a plain title, plus the
     * invite button's icon. memberList and the gallery adapter are replaced on every call, so
     * callers can run it again after membership changes.
     */
    final void refreshContacts() {
        String userId = PrefsStore.getUserId(this);
        ArrayList galleryItems = new ArrayList();
        memberList = new ArrayList();
        Log.d("test", String.valueOf(chatTarget.groupType));
        // Three layouts: groupType 1 with members, a one-to-one chat, and any other group.
        // groupType 1 is tested first, so it takes precedence over the group flag.
        if(chatTarget.groupType == 1){
            HashMap chatroomMembers = chatTarget.chatroomMembers;
            // A chatroom map with one member or none (or null) falls through to a title-only
            // header with no gallery items.
            if(chatroomMembers != null && chatroomMembers.size() > 1){
                Iterator it = chatroomMembers.values().iterator();
                while (it.hasNext()){
                    String uid = (String)it.next();
                    Contact contact = contactStore.get(uid);
                    // Member ids missing from the cache get a placeholder Contact whose name is
                    // the id.
                    if(contact == null){
                        contact = new Contact();
                        contact.contactId = uid;
                        contact.name = uid;
                    }
                    // The current user is left out of both memberList and the gallery.
                    if(!contact.contactId.equals(userId)){
                        memberList.add(contact);
                        addContactItem(galleryItems, contact);
                    }
                }
   
                inviteButton.setBackgroundResource(R.drawable.abutton_addmember);
                titleView.setVisibility(View.INVISIBLE);
                galleryView.setVisibility(View.VISIBLE);
            }else{
                inviteButton.setBackgroundResource(R.drawable.abutton_addmember);
                titleText.setText(chatTarget.getDisplayName());
                titleImage.setVisibility(View.INVISIBLE);
                titleView.setVisibility(View.VISIBLE);
                galleryView.setVisibility(View.INVISIBLE);
            }
    
        }else if(!chatTarget.group){
            inviteButton.setBackgroundResource(R.drawable.abutton_addmember);
            memberList.add(chatTarget);
            Iterator it = memberList.iterator();
            while (it.hasNext()){
                Contact contact = (Contact)it.next();
                addContactItem(galleryItems, contact);
            }
            titleView.setVisibility(View.INVISIBLE);
            galleryView.setVisibility(View.VISIBLE);
        } else{
            titleText.setText(chatTarget.getDisplayName());
            inviteButton.setBackgroundResource(R.drawable.abutton_userlist);
            titleImage.setVisibility(View.VISIBLE);
            titleView.setVisibility(View.VISIBLE);
            galleryView.setVisibility(View.INVISIBLE);
        }
        
        // The adapter is always reset, even with no items, so earlier gallery items are cleared.
        contactAdapter = new MapAdapter(this, galleryItems, R.layout.contact_grally_item, contactEntryKeys, contactEntryViewIds);
        contactGallery.setAdapter(contactAdapter);
        contactGallery.post(scrollRunnable);
    }

    private void openSetPushMap(double latitude, double longitude) {
        // Blocked targets only get a short toast.
        if(chatTarget.blocked)
            Toast.makeText(this, getString(R.string.Chat_Blockade), Toast.LENGTH_SHORT).show();
        else{
            // With no cell state available, the method does nothing, and there is no dialog
            // either.
            CellState state = ((MyApp)getApplicationContext()).getCellState();
            if(state != null){
                int mcc = state.getMcc();
                // Geo messages are only offered in these mobile country codes
                if(mcc != 466 && mcc != 460 && mcc != 525 && mcc != 454){
                    DialogUtil.showConfirmDialog(this, getString(R.string.Chat_GeoMessageCanNotUse), null);
                }else{
                    // Passes the target id and the starting coordinates; the add-geo-message
                    // button sends 0.0, 0.0.
                    Intent intent =  new Intent(this, SetPushMapActivity.class);
                    intent.putExtra("id", chatTarget.contactId);
                    intent.putExtra("lat", latitude);
                    intent.putExtra("lon", longitude);
                    startActivity(intent);
                }
            }
        }
    }

    private void loadChatTarget(Intent intent) {
        chatTarget = contactStore.get(intent.getStringExtra("id"));
        lastId = intent.getStringExtra("lastId");
    }

    private void openLocationView(String title, List list) {
        // Flattens LocationRecords into seven parallel arrays of equal length, one index per
        // record, because the intent carries arrays rather than the records. An empty list sends
        // arrays of length zero.
        int size = list.size();
        double latitude[] = new double[size];
        double longitude[] = new double[size];
        String name[] = new String[size];
        long timestamp[] = new long[size];
        boolean isGeoLoc[] = new boolean[size];
        String message[] = new String[size];
        String photo[] = new String[size];
        int count = 0;
        for(Iterator it = list.iterator(); it.hasNext(); count++){
            LocationRecord record = (LocationRecord)it.next();
            latitude[count] = record.getLatitude();
            longitude[count] = record.getLongitude();
            name[count] = record.getTitle();
            timestamp[count] = record.getTimestamp();
            String address = record.getAddress();
            // An address of "  ", "null" or null gives false and is sent as null; "12 Main St"
            // gives true and is kept.
            isGeoLoc[count] = (address != null && !address.trim().equals("") && !address.trim().equals("null"));
            if(!isGeoLoc[count])
                address = null;
            message[count] = address;
            photo[count] = record.getDescription();
        }
        
        Intent intent = new Intent(this, LocationView.class);
        intent.putExtra("title", title);
        intent.putExtra("lat", latitude);
        intent.putExtra("lon", longitude);
        intent.putExtra("name", name);
        intent.putExtra("ts", timestamp);
        intent.putExtra("isGeoLoc", isGeoLoc);
        intent.putExtra("geoMsg", message);
        intent.putExtra("photo", photo);
        startActivity(intent);
    }

    private void showMessages(List list) {
        // Wraps the given list in a new adapter each time, so rows added later to that list only
        // show once the adapter is told of them.
        messageAdapter = new ItemMapAdapter(this, list, dialogueKeys, dialogueViewIds);
        messageList.setAdapter(messageAdapter);
        // Selects the last row to show the newest message; it counts messageItems, which is the
        // list every caller here passes in.
        messageList.setSelection(messageItems.size()-1);
    }

    private void addContactItem(List list, Contact contact) {
        HashMap item = new HashMap();
        item.put("name", contact.getDisplayName());
        item.put("photo", contact.getPhoto());
        item.put("stateIcon", EditProfile.getStatusIcon(this, contact.state));
        // Unblocked contacts get 0 for the lock icon.
        item.put("lockIcon", contact.blocked ? R.drawable.icon_lock : 0);
        list.add(item);
    }

    private void addMessageItems(List list, Message messages[]) {
        // Replays stored history with replay true, so rows are built without any per-message
        // receipt or gallery scroll, then acknowledges only the last incoming message.
        int last = -1;
        int size= messages.length;
        for(int i = 0; i < size; i++){
            buildMessageItem(list, messages[i], true);
            if(!messages[i].isFromMe())
                last = i;
        }

        if(last != -1){
            // For ids [in 5, me 6, in 7, me 8] last is index 2; with lastReadMid 5 it becomes 7
            // and one receipt goes out. Group chats never send one here.
            if(messages[last].getMid() != 0 && (chatTarget.lastReadMid < messages[last].getMid()) && !chatTarget.group){
                chatTarget.lastReadMid = messages[last].getMid();
                ReadMessage receipt = new ReadMessage(PrefsStore.getUserId(this), chatTarget.group ? chatTarget.contactId : null, chatTarget.lastReadMid);
                sendMessage(receipt);
            }
        }
    }

    /**
     * Maps delivery status 1 to 5 to an icon resource; any other value, such as 0, gives 0.
     */
    private static int statusIcon(int status) {
        int icon = 0;
        switch (status) {
        case 1:
            icon = R.drawable.icon_msgsend;
            break;
        case 2:
            icon = R.drawable.icon_msgsend_severget;
            break;
        case 3:
            icon = R.drawable.icon_msgsend_miss;
            break;
        case 4:
            icon = R.drawable.icon_msgsend_ok;
            break;
        case 5:
            icon = R.drawable.icon_msg_read;
            break;
        }
        return icon;
    }

    private void showLocations() {
        ArrayList  list = new ArrayList();
        // Groups collect locations from every chatroom member found in the cache; one-to-one chats
        // use the target alone.
        if(chatTarget.group){
            String memberId;
            // The loop's update clause calls addLocations after memberId is read. Members absent from the
            // store yield null, and addLocations skips null.
            for(Iterator iter = chatTarget.chatroomMembers.values().iterator(); iter.hasNext(); addLocations(list, contactStore.get(memberId)))
                memberId = (String)iter.next();

        }else{
            addLocations(list, chatTarget);
        }
        openLocationView(chatTarget.getDisplayName(), list);
    }

    private void sendMessage(Message message) {
        // Stamps the message as the user's own, with status 1 and the current time, before
        // building the row and the request, so both see the same values.
        message.setFromMe(true);
        message.setStatus(1);
        message.setTimestamp(System.currentTimeMillis());
        // Read receipts are sent but never shown as rows.
        if(!message.getType().equals("read"))
            postMessage(message);
        ApiRequest request;
        // One-to-one messages go to a single recipient id with a SendStatusCallback; group
        // messages go to the room's host as a "speak" RoomInfoRequest with a SendResultCallback.
        if(!chatTarget.group){
            SendStatusCallback callback = new SendStatusCallback(this, message);
            PrefsStore.getClusterDomain(this);
            request = new SendMessageRequest(callback, 
                    PrefsStore.getToken(this), new String[] {
                chatTarget.contactId
            }, message);
        }else{
            request = new RoomInfoRequest(new SendResultCallback(this, message), 
                    chatTarget.host, PrefsStore.getToken(this), chatTarget.contactId, "speak", message);
        }
        
        // Each send runs on its own new thread, so the network call stays off the UI thread;
        // results come back through the callback.
        new Thread(request).start();
    }

    private static void addLocations(List list, Contact contact) {
        // Adds up to two records per contact, the plain last location and the last geo location,
        // each labelled with the display name and the photo encoded as Base64. Null contacts add
        // nothing.
        if(contact != null){
            GeoLocation lastLoc = contact.lastLoc;
            GeoLocation lastGeoLoc = contact.lastGeoLoc;
            if(lastLoc != null)
                list.add(new LocationRecord(lastLoc, contact.getDisplayName(), BitmapUtil.encodeBase64(contact.photo)));
            if(lastGeoLoc != null)
                list.add(new LocationRecord(lastGeoLoc, contact.getDisplayName(), BitmapUtil.encodeBase64(contact.photo)));
        }
    }
    
    final void shareNow(){
        DialogUtil.showConfirmDialog(this, getString(R.string.ShareNow), new ChatSendDialogListener(this));
    }
    
    private void reloadMessages() {
        // The old row maps are dropped, so their ids are cleared from messageMap before the list
        // is rebuilt.
        messageMap.clear();
        // The store is opened and closed around one read of recent messages for this target.
        MessageStore store = new MessageStore(this, chatTarget.contactId);
        store.open();
        Message[] messages = store.getRecentMessages();
        store.close();
        messageItems = new ArrayList();
        // Resetting lastDate makes the first replayed message always start with a date separator.
        lastDate = null;
        addMessageItems(messageItems, messages);
    }

    final void sendText() {
        // Input that is empty or only whitespace is ignored, and the text field is left as it is.
        if (!messageInput.getText().toString().trim().equals("")) {
            if(chatTarget.blocked)
                Toast.makeText(this, getString(R.string.Chat_Blockade), Toast.LENGTH_SHORT).show();
            else{
                ChatMessage message = new ChatMessage(PrefsStore.getUserId(this),
                        chatTarget.group ? chatTarget.contactId : null, "0",
                        messageInput.getText().toString());
                // The field is cleared before sending, and the full text, untrimmed, is what gets
                // sent.
                messageInput.setText("");
                sendMessage(message);
            }
        }
    }

    protected final void postMessage(Message message){
        // The row is added on the handler's thread, not the caller's, so callbacks from other
        // threads can use this method.
        if(!finishing)
            handler.post(new MessageUpdateRunnable(this, message));
    }
    
    public void finish(){
        // The flag is set before anything else, so no message row is posted while the screen is
        // leaving.
        finishing = true;
        // With a lastId, the chat for that id is opened in place of the main screen and
        // super.finish is not called on this path.
        if(lastId != null){
            Intent intent = new Intent(this, ChatActivity.class);
            intent.putExtra("id", lastId);
            startActivity(intent);
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }else{
            startActivity(new Intent(this, Main.class));
            super.finish();
            overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
        }
    }
    
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 comes from AddGroupMembers, 2 from EmotionSelect and 10 from the image
        // picker.
        if(resultCode == RESULT_OK){
            Log.d("GMSocket", "onActivityResult: "+"RESULT_OK");
            switch(requestCode){
            case 1:
                // The result intent carries the new "id" and replaces lastId with its own "lastId"
                // value, then the header and list are rebuilt in the same order as onResume.
                loadChatTarget(data);
                refreshContacts();
                reloadMessages();
                showMessages(messageItems);
                break;
            
            case 2:
                // A selection made leftwards starts after its end, so the range is taken in order.
                int selStart = Math.min(messageInput.getSelectionStart(), messageInput.getSelectionEnd());
                int selEnd = Math.max(messageInput.getSelectionStart(), messageInput.getSelectionEnd());
                // A missing index falls back to 0.
                int emotionIndex = data.getIntExtra("resultSelectIndex", 0);
                // The selection, or just the cursor position when nothing is selected, is replaced
                // by a bracketed, padded index token.
                Editable edited = messageInput.getText().replace(selStart, selEnd, "((" + RadixFormatter.padToRadix(emotionIndex, 10, 5) + "))");
                // The whole text is run through emoticon insertion again, not just the new token,
                // and then set back into the field.
                CharSequence withEmoticons = EmoticonText.insertEmoticons(this,edited);
                messageInput.setText(withEmoticons);
                // selStart+9 puts the cursor after the inserted token, which replaced the selection, only if
                // the token is 9 characters: two brackets on each side of an index padded to 5.
                messageInput.setSelection(selStart+9);
                break;
            case 10:
                Uri selectedImage = data.getData();
                String[] filePathColumn = { MediaStore.Images.Media.DATA };
                Cursor cursor = getContentResolver().query(selectedImage,filePathColumn, null, null, null);
                // A provider without a cursor, a row or a file path column leaves filePath null:
                // no image, so nothing is sent.
                String filePath = null;
                if(cursor != null){
                    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                    if(cursor.moveToFirst() && columnIndex != -1)
                        filePath = cursor.getString(columnIndex);
                    cursor.close();
                }
                
                BitmapFactory.Options bmpOptions = new BitmapFactory.Options();
                // Decodes at a quarter of the width and height, to limit memory before scaling.
                bmpOptions.inSampleSize = 4;
                Bitmap image= filePath == null ? null : BitmapFactory.decodeFile(filePath, bmpOptions);
                if(image != null){
                    // The scale arguments are 1024 / 3.2 = 320 for the large copy and 1024 / 8 =
                    // 128 for the small one.
                    Bitmap big = BitmapUtil.scaleBitmap(image, 1024F / 3.2F);
                    Bitmap small = BitmapUtil.scaleBitmap(image, 1024F / 8F);
                    // The decoded bitmap is recycled once both scaled copies exist; only the
                    // copies and the file path go into the message.
                    image.recycle();
                    sendMessage(new PhotoMessage(PrefsStore.getUserId(this), chatTarget.group ? chatTarget.contactId : null, big, small, filePath));
                }
                break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    
    public void onClick(View view) {
        // The default label sits in the middle, but a switch matches by value, so the cases after
        // it still run.
        switch (view.getId()) {
                case R.id.Button_Back:
                    finish();
                    break;
                default:
                     break;

                case R.id.ImageButton_ChatInvite:
                    Intent intent;
                    // groupType 2 opens Topic with no result; other targets open AddGroupMembers
                    // and come back as request 1 in onActivityResult.
                    if(chatTarget.groupType == 2){
                        intent = new Intent(this, Topic.class);
                        intent.putExtra("id", chatTarget.contactId);
                        startActivity(intent);
                    }else{
                        intent = new Intent(this, AddGroupMembers.class);
                        intent.putExtra("id", chatTarget.contactId);
                        startActivityForResult(intent, 1);
                    }
                    break;
                case R.id.ImageButton_ChatBox:
                    // The chat box button opens the context menu registered for it in onCreate.
                    openContextMenu(findViewById(R.id.ImageButton_ChatBox));
                    break;
                case R.id.ImageButton_AddGeoMsg:
                    openSetPushMap(0.0D, 0.0D);
                    break;
                case R.id.ImageButton_GeoMessage:
                    showLocations();
                    break;
                
                case R.id.Button_Emotion:
                    intent = new Intent(this, EmotionSelect.class);
                    startActivityForResult(intent, 2);
                    break;
                case R.id.Button_Send:
                    sendText();
                    break;
            }
    }

    public boolean onContextItemSelected(MenuItem item) {
        // Item ids match those added in onCreateContextMenu.
        switch (item.getItemId()) {
            default:
                return super.onOptionsItemSelected(item);
            
            case 4:
                if(chatTarget.group){
                    ChatLeaveDialogListener leaveListener = new ChatLeaveDialogListener(this);
                    DialogUtil.showConfirmDialog(this, getString(R.string.Function_QuitGroup), leaveListener);
                }else{
                    // In a one-to-one chat, item 4 toggles the block on a background thread, and
                    // ChatStatusListener handles the reply.
                    new Thread(new BlockSwitchRequest(new ChatStatusListener(this), PrefsStore.getToken(getApplicationContext()), chatTarget.contactId)).start();
                }
                return true;
            case 1:
                shareNow();
                return true;
            case 2:
                sendMessage(new FindLocMessage(PrefsStore.getUserId(this), chatTarget.group ? chatTarget.contactId : null));
                return true;
            case 3:
                showLocations();
                return true;

            case 5:
                ClearHistoryClickListener clearListener = new ClearHistoryClickListener(this);
                DialogUtil.showConfirmDialog(this, getString(R.string.Function_ClearRecord), clearListener);
                return true;
            case 6:
                // Opens the device contact entry for the target's phonebook id.
                Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, Long.valueOf(chatTarget.phonebookId));
                startActivity(new Intent(Intent.ACTION_VIEW, uri));
                return true;
                
            case 7:
                // Picks an image from external media; the result comes back as request 10.
                Intent intent = new Intent(Intent.ACTION_PICK,android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                intent.setType("image/*");
                startActivityForResult(intent, 10);
                return true;
        }
    }

    /** Called when the activity is first created. */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.chat);
        MyApp app = (MyApp)getApplicationContext();
        // Contacts are loaded before the cache is read, so the lookup of the "id" extra can find
        // the target.
        app.loadContacts();
        contactStore = app.getContactCache();
        loadChatTarget(getIntent());
        // An unknown id finishes the screen before any view is looked up or any listener is set.
        if(chatTarget == null){
            finish();
            return;
        }
        messageList = (ListView)findViewById(R.id.ListView_Message);
        feelText = (TextView)findViewById(R.id.TextView_Feel);
        contactGallery = (Gallery)findViewById(R.id.Gallery);
        titleView = findViewById(R.id.View_Title);
        galleryView = findViewById(R.id.View_Gallery);
        titleText = (TextView)findViewById(R.id.TextView_Title);
        titleImage = (ImageView)findViewById(R.id.ImageView_Title);
        feelText.setSelected(true);
        contactGallery.setOnItemSelectedListener(new MemberSelectedListener(this));
        contactGallery.setOnItemLongClickListener(new MemberLongClickListener(this));
        messageInput = (EditText)findViewById(R.id.EditText_Send);
        findViewById(R.id.ImageButton_ChatBox).setOnClickListener(this);
        findViewById(R.id.Button_Back).setOnClickListener(this);
        findViewById(R.id.Button_Send).setOnClickListener(this);
        findViewById(R.id.Button_Emotion).setOnClickListener(this);
        findViewById(R.id.ImageButton_AddGeoMsg).setOnClickListener(this);
        findViewById(R.id.ImageButton_GeoMessage).setOnClickListener(this);
        
        inviteButton = (Button)findViewById(R.id.ImageButton_ChatInvite);
        inviteButton.setOnClickListener(this);
        messageInput.setOnEditorActionListener(new MessageEditorActionListener(this));
        messageList.setOnItemLongClickListener(new MessageItemLongClickListener(this));
        messageList.setOnItemClickListener(new MessageItemClickListener(this));
        
        // Registering makes a long press on the chat box open the same menu as a click.
        registerForContextMenu(findViewById(R.id.ImageButton_ChatBox));
        // Marks the user online as the screen is created.
        GMRequestService.setOnline(this,true);
    }

    public void onCreateContextMenu(ContextMenu menu, View v,
            ContextMenu.ContextMenuInfo menuInfo) {
        // Ids 1 to 5 and 7 tie to the cases in onContextItemSelected; item 4's label depends on
        // whether this is a group and on the block state.
        menu.add(0, 1, 0, getString(R.string.Function_ShareLoc));
        menu.add(0, 2, 1, getString(R.string.Function_RequestLoc));
        menu.add(0, 3, 2, getString(R.string.Function_LastLoc));
        menu.add(0, 4, 3, chatTarget.group ? getString(R.string.Function_QuitGroup) : 
            (chatTarget.blocked ? getString(R.string.Function_Unblock) : getString(R.string.Function_Block)));
        menu.add(0, 5, 4, getString(R.string.Function_ClearRecord));
        menu.add(0, 7, 5, getString(R.string.Function_SendPhoto));
        menu.setQwertyMode(true);
    }

    protected void onDestroy() {
        super.onDestroy();
    }
    
    protected void onNewIntent(Intent newIntent) {
        setIntent(newIntent);
        // Only the target and lastId are replaced here; the views are rebuilt in onResume, which
        // Android runs after a new intent reaches a resumed activity.
        loadChatTarget(newIntent);
        super.onNewIntent(newIntent);
    }

    protected void onPause() {
        try{
            // The callback is removed while the binder is still bound, then the proxy is dropped
            // so no call goes through a stale proxy.
            if(serviceProxy != null){
                serviceProxy.unregisterCallback(serviceCallback);
                serviceProxy = null;
            }
        }catch(RemoteException e){
            e.printStackTrace();
        }
        unbindService(serviceConnection);
        if(chatTarget != null){
            // Leaving the screen clears the unread count of the target.
            chatTarget.unreadCount = 0;
        }
        // Clears the target id that onResume saved.
        PrefsStore.saveTargetUserId(this, null);
        super.onPause();
    }

    protected void onResume() {
        // Binding comes before the early finish check, so the unbindService in onPause always has
        // a binding to release.
        bindService(new Intent(this, GMRequestService.class), serviceConnection, Context.BIND_AUTO_CREATE);
        if(chatTarget == null || !PrefsStore.isLoggedIn(this)){
            super.onResume();
            finish();
            return;
        }
                
        refreshContacts();
        reloadMessages();
        showMessages(messageItems);
        
        // Notification 55 is cancelled only when the target had unread messages.
        if(chatTarget.unreadCount != 0){
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancel(55);
        }
        chatTarget.unreadCount = 0;
        PrefsStore.saveTargetUserId(this, chatTarget.contactId);
        String sendTitle = getIntent().getStringExtra(Intent.EXTRA_SUBJECT);
        String sendText = getIntent().getStringExtra(Intent.EXTRA_TEXT);
        // Shared subject and text are joined with a newline only when both are non-empty: "A" and
        // "B" give "A\nB", and "A" with no text gives "A".
        if(sendTitle != null || sendText != null){
            if(sendTitle == null)
                sendTitle = "";
            if(sendText == null)
                sendText = "";
            if(!sendText.equals("") && !sendTitle.equals(""))
                sendTitle = sendTitle + "\n";
            messageInput.setText(sendTitle + sendText);
            // The extras are removed so a later resume of the same intent does not fill the input
            // again.
            getIntent().removeExtra(Intent.EXTRA_SUBJECT);
            getIntent().removeExtra(Intent.EXTRA_TEXT);
        }
        ((MyApp)getApplicationContext()).refreshState();
                
        super.onResume();
    }

    protected void onStop() {
        ((MyApp)getApplicationContext()).refreshState();
        super.onStop();
    }
    
}
