/*
 * Shows one playlist at a time as rows of titles and lets the user move into nested lists and back
 * out, and edit items through commands and dialogs. paintContent draws the rows through
 * drawPlaylist into an off-screen image. While slideOffset is not -1 it instead slides the old and
 * new images past each other. Either way it posts run through callSerially for the next frame or
 * marquee step. Keys, taps and commands all work on the shared selectedRow and scrollOffset, whose
 * sum indexes the selected child of currentList, and most paths end in refreshCommands so the
 * commands match the selection. Package-level static helpers expose private state to tasks, and
 * connect loads an address into the open list behind a wait dialog.
 */
package unnamed;

import fi.bridarex.j2me.mp3player.Mp3Player;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public final class PlaylistScreen extends Panel implements ScrollableList, Runnable, CommandListener{

    private PlaylistManager playlistManager;
    private Playlist currentList;
    private Font font;
    /**
     * Row of the selection inside the visible window, not inside the list; -1 when the open list
     * is empty.
     */
    private int selectedRow;
    /**
     * Index of the child drawn in the top row; selectedRow+scrollOffset is the selected child's
     * index.
     */
    private int scrollOffset;
    /**
     * Vertical text offset inside a row; stays 0 unless the note icon is taller than the font row.
     */
    private int textBaseline;
    private int visibleRows;
    /**
     * Item picked by Move or Edit; it is drawn in the shadow color and kept until Paste, Save or
     * Cancel.
     */
    private MediaItem pendingItem;
    /**
     * Pixels the selected title has scrolled left in the marquee; every move of the selection
     * resets it to 0.
     */
    private int marqueeOffset=0;
    private int rowHeight;
    
    private Image backBuffer;
    /**
     * Slide position in pixels while a list change animates, -1 when idle; handleKey ignores keys
     * while it is not -1.
     */
    private int slideOffset=-1;
    /**
     * Static, so every instance shares it; frame timing raises and lowers it, and it also sets the
     * marquee step.
     */
    private static short slideSpeed=2;
    
    // commands
    private Command removeCommand=new Command("Remove", Command.BACK,6);
    private Command addPlaylistCommand=new Command("Add Playlist", Command.SCREEN,0);
    private Command addUrlCommand=new Command("Add URL", Command.SCREEN,0);
    private Command detailsCommand=new Command("Details", Command.SCREEN,0);
    private Command selectCommand=new Command("Select",Command.BACK,0);
    private Command deselectCommand=new Command("Deselect",Command.BACK,1);
    private Command deleteCommand=new Command("Delete",Command.BACK,6);
    private Command moveCommand=new Command("Move",Command.SCREEN,6);
    private Command pasteCommand=new Command("Paste",Command.SCREEN,6);
    private Command editCommand=new Command("Edit",Command.SCREEN,0);
    private Command refreshCommand=new Command("Refresh",Command.SCREEN,0);
    /**
     * Game action of the last handled key, kept for repeatAction; 0 means none.
     */
    private int lastGameAction=0;
    private static boolean loaded = false;
	
	public PlaylistScreen(TabbedScreen parent,PlaylistManager playlistManager){
		super(parent,"Playlist");
		this.playlistManager=playlistManager;
		currentList=this.playlistManager.getRoot();
		this.playlistManager.setScreen(this);
        font=Fonts.fontSmall;
		rowHeight=font.getHeight()+2;
        scrollOffset=0;
		selectedRow=0;
			
        // Example: font height 12 and icon height 16 give rowHeight 18 and textBaseline
        // (18-12+2)/2 = 4.
        if(SkinManager.noteIcon.getHeight()+2>rowHeight){
			rowHeight=SkinManager.noteIcon.getHeight()+2;
			textBaseline=(rowHeight-font.getHeight()+2)/2;
        }
        // Example: a 320 pixel screen with 18 pixel rows shows 17 whole rows.
        visibleRows=(Panel.getScreenHeight())/rowHeight;
        Log.log("XMX175XMX"+currentList.childCount()+"XMX176XMX");
        for(int i1=0;i1<currentList.childCount();i1++){
        
            MediaItem mediaitem=currentList.getChild(i1);
            Log.log("XMX177XMX"+mediaitem.getTitle()+"XMX178XMX"+mediaitem.id+"XMX179XMX"+mediaitem.dataType);
        }
        setCommandListener(this);
        backBuffer=Image.createImage(Panel.getScreenWidth(),Panel.getScreenHeight());
        refreshCommands();
	}

    /**
     * Image of the list being left during a slide; set to null again when the slide ends.
     */
    private Image previousBuffer;
    protected final void paintContent(Graphics g){
        
        if(slideOffset!=-1 || previousBuffer!=null){
            // First frame of a slide: the old image becomes previousBuffer and the newly opened
            // list is drawn into a fresh image.
            if(slideOffset==0 || slideOffset==Panel.getScreenWidth()){
                previousBuffer=backBuffer;
                backBuffer=Image.createImage(Panel.getScreenWidth(),Panel.getScreenHeight());
                drawPlaylist(backBuffer.getGraphics(),currentList);
            }
            final long current = System.currentTimeMillis();
            // Both images meet at x = width-slideOffset. On a left slide slideOffset rises from 0,
            // so the new list enters from the right; on a right slide it falls from the width, so
            // the new list enters from the left.
            if(slideLeft){
                g.drawImage(previousBuffer,Panel.getScreenWidth()-slideOffset,0,Graphics.TOP | Graphics.RIGHT);
                g.drawImage(backBuffer,Panel.getScreenWidth()-slideOffset,0,Graphics.TOP | Graphics.LEFT);
                slideOffset+=slideSpeed;
            }else{
                g.drawImage(backBuffer,Panel.getScreenWidth()-slideOffset,0,Graphics.TOP | Graphics.RIGHT);
                g.drawImage(previousBuffer,Panel.getScreenWidth()-slideOffset,0,Graphics.TOP | Graphics.LEFT);
                slideOffset-=slideSpeed;
            }
            // speed up the slide when frames come slowly
            if(lastFrameTime!=0 && (current-lastFrameTime)*Panel.getScreenWidth()/slideSpeed>250){
                slideSpeed++;
            }
            lastFrameTime=current;
            
            // The slide ends once the offset passes either edge; resetting lastFrameTime keeps the
            // old frame time out of the next speed check.
            if(slideOffset>Panel.getScreenWidth() || slideOffset<=0){
                slideOffset=-1;
                previousBuffer=null;
                lastFrameTime=0;
                refreshCommands();
            }
            // Makes run repaint the whole host rather than only the selected row.
            pendingRepaint=true;
            Mp3Player.display.callSerially(this);
        }else{
            final boolean repaint = drawPlaylist(backBuffer.getGraphics(),currentList);
            g.drawImage(backBuffer,0,0,Graphics.LEFT|Graphics.TOP);
            // Marquee still moving: run() repaints only the selected row strip, whose top is
            // stored in selectedRowTop.
            if(repaint){
                Mp3Player.display.callSerially(this);
            }
        }
    }
    private int selectedRowTop;
    /**
     * Posted through callSerially. Repaints everything after a slide frame, otherwise only one row
     * height at y = selectedRowTop.
     */
    public final void run(){
        if(pendingRepaint){
            repaintHost();
            pendingRepaint=false;
        }else{
            repaintRegion(0,selectedRowTop,Panel.getScreenWidth(),rowHeight);
        }
    }
    /**
     * Starts true, so the first posted run repaints the whole host.
     */
    private boolean pendingRepaint=true;
    /**
     * Clears the image, draws each child from scrollOffset onward and returns true while the
     * selected title is still scrolling as a marquee.
     */
    private boolean drawPlaylist(final Graphics g, final Playlist playlist){
        boolean scrolling=false;
        g.setFont(font);
        g.setColor(SkinManager.colorBackground);
        g.fillRect(0,0,Panel.getScreenWidth(),Panel.getScreenHeight());

        g.setColor(SkinManager.colorFocusText);
        final ObjectList children=playlist.getChildren();
        final MediaItem mediaItem = Mp3Player.playback.currentTrack;
        for(int i2=scrollOffset,to=children.size();i2<to;i2++){
            final MediaItem mediaItem1=(MediaItem)children.get(i2);
            String s = mediaItem1.getTitle();
            int length = g.getFont().stringWidth(s);
            
            // The item held by Move or Edit is drawn in the shadow color.
            if(mediaItem1==pendingItem){
                g.setColor(SkinManager.colorShadow);
            }else{
                g.setColor(SkinManager.colorFocusText);
            }
            
            // The selected row gets a frame-colored band, and its top is recorded for the row-only
            // repaint in run.
            if(i2-scrollOffset==selectedRow){
                int j1=g.getColor();
                g.setColor(SkinManager.colorFrame);
                selectedRowTop=(i2-scrollOffset)*rowHeight;
                g.fillRect(0,(i2-scrollOffset)*rowHeight,Panel.getScreenWidth(),rowHeight);
                g.setColor(j1);
                final long currentTimeMillis=System.currentTimeMillis();
                // A title wider than the screen less the icon column scrolls by slideSpeed/3
                // pixels per frame, integer division, so step 6 moves it 2 pixels; past its own
                // width it starts again at 0.
                if(length>(Panel.getScreenWidth()-SkinManager.noteIcon.getWidth())){
                    if(length>marqueeOffset){
                        marqueeOffset+=slideSpeed/3;
                    }else{
                        marqueeOffset=0;
                    }
                    scrolling=true;
                }else{
                    marqueeOffset=0;
                }
                // Fast frames lower the shared step. Example: a 50 ms gap with step 8 gives 6,
                // under 100, so the step drops to 5.
                if(lastFrameTime!=0 && (currentTimeMillis-lastFrameTime)/slideSpeed<100 && slideSpeed>6){
                    slideSpeed-=3;
                }
                lastFrameTime=currentTimeMillis;
            }
            // List rows show their child count, use the bold font and place text at rowHeight+1.
            // The icon's selected variant marks lists the manager already holds.
            if(mediaItem1 instanceof Playlist){
                s+=" ("+((Playlist)mediaItem1).childCount()+")";
                if(playlistManager.containsPlaylist((Playlist)mediaItem1)){
                    g.drawImage(SkinManager.playlistIconSelected,0,(i2-scrollOffset)*rowHeight+1,Graphics.LEFT|Graphics.TOP);
                }else{
                    g.drawImage(SkinManager.playlistIcon,0,(i2-scrollOffset)*rowHeight+1,Graphics.LEFT|Graphics.TOP);
                }
                g.setFont(Fonts.fontSmallBold);
                g.drawString(s,rowHeight+1,(i2-scrollOffset)*rowHeight+textBaseline,Graphics.TOP|Graphics.LEFT);
                g.setFont(Fonts.fontSmall);
            }else{
                // For the current track, the normal icon shows while millis%1000 is up to 500 and
                // the selected variant for the rest of each second, so it blinks. Types 3 and 5
                // use the same icon either way, and any other type draws no icon.
                if(!mediaItem1.equals(mediaItem) || System.currentTimeMillis()%1000<=500){
                    switch(mediaItem1.dataType){
                        case 1:
                            g.drawImage(SkinManager.noteIcon,0,(i2-scrollOffset)*rowHeight+2,Graphics.LEFT|Graphics.TOP);
                            break;
                        case 2:
                            g.drawImage(SkinManager.cloudIcon,0,(i2-scrollOffset)*rowHeight+2,Graphics.LEFT|Graphics.TOP);
                            break;
                        case 3:
                            g.drawImage(SkinManager.movieIcon,0,(i2-scrollOffset)*rowHeight+2,Graphics.LEFT|Graphics.TOP);
                            break;
                        case 5:
                            g.drawImage(SkinManager.feedIcon,0,(i2-scrollOffset)*rowHeight+2,Graphics.LEFT|Graphics.TOP);
                            break;
                    }
                }else{
                    switch(mediaItem1.dataType){
                        case 1:
                            g.drawImage(SkinManager.noteIconSelected,0,(i2-scrollOffset)*rowHeight+2,Graphics.LEFT|Graphics.TOP);
                            break;
                        case 2:
                            g.drawImage(SkinManager.cloudIconSelected,0,(i2-scrollOffset)*rowHeight+2,Graphics.LEFT|Graphics.TOP);
                            break;
                        case 3:
                            g.drawImage(SkinManager.movieIcon,0,(i2-scrollOffset)*rowHeight+2,Graphics.LEFT|Graphics.TOP);
                            break;
                        case 5:
                            g.drawImage(SkinManager.feedIcon,0,(i2-scrollOffset)*rowHeight+2,Graphics.LEFT|Graphics.TOP);
                            break;
                    }

                }
					
                // The marquee draws the title twice, shifted left by marqueeOffset. The clip
                // starts after the icon column so the text never covers the icon, and the clip's x
                // is then put back.
                if(i2-scrollOffset==selectedRow && marqueeOffset!=0){
                    int i1=g.getClipX();
                    g.setClip(3+SkinManager.noteIcon.getWidth(),g.getClipY(),g.getClipWidth(),g.getClipHeight());
                    g.drawString(s+" "+s,(3+SkinManager.noteIcon.getWidth())-marqueeOffset,(i2-scrollOffset)*rowHeight+textBaseline,Graphics.LEFT|Graphics.TOP);
                    g.setClip(i1,g.getClipY(),g.getClipWidth(),g.getClipHeight());
                }else{
                    g.drawString(s,3+SkinManager.noteIcon.getWidth(),(i2-scrollOffset)*rowHeight+textBaseline,Graphics.LEFT|Graphics.TOP);
                }

            }
        }

        // With no children, only the centered placeholder text is drawn.
        if(children.size()==0){
            g.drawString("Empty",Panel.getScreenWidth()/2,Panel.getScreenHeight()/2,Graphics.HCENTER | Graphics.TOP);
        }
        return scrolling;
    }
	/**
	 * Called for key repeat; it passes the stored game action, not a key code, and does nothing
	 * once lastGameAction is 0.
	 */
	public final void repeatAction(){
    	if(lastGameAction!=0) onKeyReleased(lastGameAction);
    }
    /**
     * Recomputes the row count from the current screen height and turns the -1 row into 0 once the
     * open list has children.
     */
    protected final void onShow(){
        visibleRows=(Panel.getScreenHeight())/rowHeight;
        
        if(currentList.childCount()>0 && selectedRow<0){
            selectedRow=0;
        }
    }
	
	// input logic
    protected final int onKeyReleased(int keyCode){
        // Clearing the action stops repeatAction from acting again.
        lastGameAction=0;
        if(getHost() instanceof MainScreen){
            ((MainScreen)getHost()).stopKeyRepeat();
        }
        return -1;
    }
    protected final int onKeyPressed(int keyCode){
        return handleKey(keyCode,false);
    }
    private int handleKey(final int key, final boolean isPointerEvent){
        Log.log("XMX180XMX"+key+"XMX181XMX"+getHost().getGameAction(key));
        // Keys during a slide are dropped, since the images and offsets belong to the change in
        // progress.
        if(slideOffset==-1){
            int gameAction=getHost().getGameAction(key);
            // A tap on the selected row comes in as KEY_NUM5 and always counts as FIRE, whatever
            // game action that key maps to.
            if(isPointerEvent && key==Canvas.KEY_NUM5) gameAction=Canvas.FIRE;
            lastGameAction=gameAction;
            switch(gameAction){
                case Canvas.UP:
                    moveUp();
                    break;
                case Canvas.FIRE:
                    Log.log("XMX182XMX");
                    if(selectedRow+selectedRow>-1 && selectedRow+scrollOffset<currentList.childCount()){
                        final MediaItem item = currentList.getChild(selectedRow+scrollOffset);
                        // Lists run EnterListTask, on a new thread for a RemotePlaylist and on this
                        // thread otherwise. Other items register the open list with the manager,
                        // open on a background thread, and return before commands are refreshed.
                        if(item instanceof Playlist){
                            final Thread thread = new Thread(new EnterListTask(this,item));
                            if(item instanceof RemotePlaylist){
                                thread.start();
                            }else{
                                // Thread.run executes the task on this thread, so it finishes
                                // before refreshCommands below.
                                thread.run();
                            }
                        }else{
                            playlistManager.addPlaylist(currentList);
                            (new Thread(new OpeningScreenTask(this,item))).start();
                            if(getHost() instanceof MainScreen){
                                ((MainScreen)getHost()).startRepaint();
                            }
                            return -1;
                        }
                    }
                    break;
                case Canvas.DOWN:
                    moveDown();
                    break;
            }
            refreshCommands();
            // UP and DOWN are handed to the host for key repeat. repeatAction later goes through
            // onKeyReleased, which clears lastGameAction and stops the host key repeat.
            if((lastGameAction==Canvas.UP || lastGameAction==Canvas.DOWN) && (getHost() instanceof MainScreen)){
                ((MainScreen)getHost()).startKeyRepeat(lastGameAction,this);
            }
            return -1;
        }else{
        return -1;
        }
    }
    /**
     * Direction of the current or last slide; true means the new image enters from the right.
     */
    private boolean slideLeft=true;
	/**
	 * Time of the previous slide or marquee frame in ms, 0 for none; both speed checks read and
	 * update it.
	 */
	private long lastFrameTime=0;
    /**
     * Saves the left list's row and scroll into its savedRow and savedScrollOffset fields, then
     * restores the target's. An empty list gets row -1, a -1 row on a non-empty list becomes 0,
     * and a negative scroll becomes 0.
     */
    private void enterList(boolean animate,boolean leftDirection,Playlist parentList){
        currentList.savedRow=selectedRow;
        currentList.savedScrollOffset=scrollOffset;
        currentList=parentList;
        selectedRow=currentList.savedRow;
        scrollOffset=currentList.savedScrollOffset;
        // A left slide starts at offset 0 and counts up, a right slide starts at the full width
        // and counts down; slideLeft is set even without animation.
        if(animate){
            slideOffset=leftDirection ? 0 : Panel.getScreenWidth();
        }
        slideLeft=leftDirection;
        if(currentList.childCount()==0){
            selectedRow=-1;
        }else if(selectedRow==-1){
            selectedRow=0;
        }
        if(scrollOffset<0) scrollOffset=0;
        refreshCommands();
        // The list with id 0 gets no Back command; any other list gets one, which leads to the
        // list found by its pid.
        if(currentList.id==0){
            removeCommand2(Commands.backCommand);
        }else{
            addCommand2(Commands.backCommand);
        }
            
        repaintHost();
    }
    /**
     * Wraps to the top after the last child. Example: 5 children and 3 visible rows, row 2 and
     * scroll 2 is index 4, so the next move gives row 0 and scroll 0.
     */
    public final void moveDown(){
        if(selectedRow+scrollOffset<currentList.childCount()-1){
            if(selectedRow<visibleRows-1){
                selectedRow++;
            }else{
                scrollOffset++;
            }
        }else{
            selectedRow=0;
            scrollOffset=0;
        }
        marqueeOffset=0;
    }
    /**
     * Wraps from the first child to the last. Example: 10 children and 4 visible rows give scroll
     * 6 and row 3, index 9. An empty list gets row -1 and scroll 0.
     */
    public final void moveUp(){
        if(scrollOffset+selectedRow>0){
            if(selectedRow>0){
                selectedRow--;
            }else{
                scrollOffset--;
            }
        }else{
            if(currentList.childCount()>visibleRows){
                scrollOffset=currentList.childCount()-visibleRows;
                selectedRow=visibleRows-1;
            }else{
                selectedRow=currentList.childCount()-1;
                scrollOffset=0;
            }
        }
        marqueeOffset=0;
    }
	// command management
	private void refreshCommands(){
		// Adds and removes commands to match the open list and the selected child; it needs
		// selectedRow+scrollOffset to index a child whenever the list is not empty.
		addCommand2(this.addUrlCommand);
        // Inside the list with id -10 no new list can be added.
        if(currentList.id==-10){
            removeCommand2(addPlaylistCommand);
		}else{
           addCommand2(addPlaylistCommand);
		}
        removeCommand2(refreshCommand);
        if(currentList.childCount()>0){
            MediaItem selectedItem=currentList.getChild(selectedRow+scrollOffset);
            // Lists get Delete and Select or Deselect, never Remove. Edit is added only for lists
            // that are not RemotePlaylist.
            if(selectedItem instanceof Playlist){
                if(selectedItem.id!=-10){
                	addCommand2(deleteCommand);
					if(!(selectedItem instanceof RemotePlaylist)){
    					addCommand2(editCommand);
					}
                    if(playlistManager.containsPlaylist((Playlist)selectedItem)){
						addCommand2(deselectCommand);
						removeCommand2(selectCommand);
					}else{
						removeCommand2(deselectCommand);
						addCommand2(selectCommand);
					}
				}else{
					removeCommand2(deselectCommand);
					removeCommand2(selectCommand);
                	removeCommand2(deleteCommand);
					removeCommand2(moveCommand);
					removeCommand2(pasteCommand);
					removeCommand2(editCommand);
				}
            	removeCommand2(removeCommand);
            }else{
            	// Plain items get Remove instead of Delete, and Edit only when they are a
            	// StreamItem.
            	removeCommand2(deleteCommand);
				if(selectedItem instanceof StreamItem){
					addCommand2(editCommand);
				}else{
					removeCommand2(editCommand);
				}
            	addCommand2(removeCommand);
                removeCommand2(selectCommand);
                removeCommand2(deselectCommand);
            }
			// Move and Paste are exclusive: Paste appears only while an item waits in pendingItem.
			if(selectedItem.id!=-10){
				if(pendingItem==null){
					addCommand2(moveCommand);
					removeCommand2(pasteCommand);
				}else{
					addCommand2(pasteCommand);
					removeCommand2(moveCommand);
				}
            }
            
            // Details need a header, which the details dialog reads.
            if(selectedItem.header==null){
				removeCommand2(detailsCommand);
			}else{
				addCommand2(detailsCommand);
			}
        }else{
            removeCommand2(selectCommand);
            removeCommand2(deselectCommand);
            removeCommand2(deleteCommand);
            removeCommand2(removeCommand);
            removeCommand2(detailsCommand);
            removeCommand2(moveCommand);
            removeCommand2(editCommand);
		}
	}
	// dialogs
    public final void commandAction(Command command, Displayable panel){
        // Runs each command against the selected child or the current dialog, then refreshes
        // commands once at the end.
        Log.log("XMX183XMX"+command.getLabel());
        if(command==removeCommand && currentList.childCount()>selectedRow+scrollOffset && selectedRow>=0){
            Log.log("XMX184XMX"+(selectedRow+scrollOffset));
            currentList.removeAt(selectedRow+scrollOffset);
            // When the removed index was the last, the selection moves up a row, or the list
            // scrolls up one row, or the row becomes -1 once the list is empty. Example: 3
            // children, row 2 and scroll 0: after removal the count is 2, so the row becomes 1.
            if(currentList.childCount()<=selectedRow+scrollOffset){
                if(selectedRow>0){
                    selectedRow--;
                }else if(scrollOffset>0){
                    scrollOffset--;
                }else if(currentList.childCount()==0){
                    selectedRow--;
                }
            }
        }else if(command==addPlaylistCommand){
            // Marked as type 1024, which the Add branch below tests.
            Dialog dialog=new FieldEditorForm("New list",(5*Panel.getScreenWidth())/6,(3*Panel.getScreenHeight())/6,1,new String[]{
                "Name"
            });
            dialog.setType(1024);
            dialog.setCommands(Commands.addCommand,Commands.cancelCommand);
            dialog.setListener(this);
            BaseCanvas.showDialog(dialog);
        } else if(command==Commands.addCommand || command==Commands.confirmCommand){
            // The dialog is closed before its type is read. Confirm on a dialog of any other type,
            // such as the details or error viewers, only closes it.
            final Dialog dialog = BaseCanvas.currentDialog();
            BaseCanvas.closeDialog(dialog);
            // Types 768 and 1024 match the types set on the Add Stream and New list dialogs. On a
            // 768 dialog, field 1 holds the URL and field 0 the name.
            if(dialog.getType()==768){
                String url = ((FieldEditorForm)dialog).getFieldText(1);
                String name = ((FieldEditorForm)dialog).getFieldText(0);
                final Thread thread = new Thread(new AddStreamTask(this,url,name));
                thread.start();
            }else if(dialog.getType()==512){
                final HttpResponseException payload = (HttpResponseException)dialog.getPayload();
                String url2="http://"+payload.getUrlWithoutScheme();
                final Thread thread = new Thread(new RetryStreamTask(this,url2,null));
                thread.start();
            }else if(dialog.getType()==1024){
                final Dialog textViewer = new TextViewer("Available in full version, go to www.player-vendor.example to get yourself a copy",(5*Panel.getScreenWidth())/6,(3*Panel.getScreenHeight())/6);
                textViewer.setCommands(Commands.confirmCommand,null);
                textViewer.setListener(this);
                BaseCanvas.showDialog(textViewer);
            }
            
        } else if(command==deleteCommand){
            // Delete is offered only for lists, so the cast holds; moveUp moves the selection up
            // from a row that is now past the end.
            final Playlist item = (Playlist)currentList.getChild(selectedRow+scrollOffset);
            if(item!=null){
                currentList.removeItem(item);
                if(selectedRow+scrollOffset>currentList.childCount()-1){
                    moveUp();
                }
            }
        } else if(command==editCommand){
            // pendingItem holds the edited item until Save or Cancel. Save writes a list name
            // through setTitle, and for anything else the path.
            pendingItem=currentList.getChild(selectedRow+scrollOffset);
            // Stream URLs are edited in field 0 of a one-field form, while lists are renamed;
            // other items leave pendingItem empty.
            if(pendingItem instanceof StreamItem || pendingItem instanceof RemotePlaylist){
                final StreamItem file = (StreamItem)pendingItem;
                Dialog dialog = new FieldEditorForm("Edit URL",(5*Panel.getScreenWidth())/6,(3*Panel.getScreenHeight())/6,1,new String[]{
                    "Url"
                });
                ((FieldEditorForm)dialog).setFieldText(0,file.path);
                dialog.setCommands(Commands.saveCommand,Commands.cancelCommand);
                dialog.setListener(this);
                BaseCanvas.showDialog(dialog);
            }else if(pendingItem instanceof Playlist){
                final FieldEditorForm dialog = new FieldEditorForm("Edit List",(5*Panel.getScreenWidth())/6,(3*Panel.getScreenHeight())/6,1,new String[]{
                    "Name"
                });
                dialog.setFieldText(0,pendingItem.getTitle());
                dialog.setCommands(Commands.saveCommand,Commands.cancelCommand);
                dialog.setListener(this);
                BaseCanvas.showDialog(dialog);
            }else{
                pendingItem=null;
            }
        } else if(command==Commands.saveCommand){
            // Acts only while a dialog is open; for a non-list item it writes the edited text into
            // path.
            if(BaseCanvas.hasDialog()){
                FieldEditorForm dialog = (FieldEditorForm)BaseCanvas.currentDialog();
                if(pendingItem instanceof Playlist){
                    ((Playlist)pendingItem).setTitle(dialog.getFieldText(0));
                }else{
                    ((StreamItem)pendingItem).path=dialog.getFieldText(0);
                }
                BaseCanvas.closeDialog(dialog);
                pendingItem=null;
            }
        } else if(command==Commands.cancelCommand){
            // pendingItem is shared by Edit and Move, so Cancel in any dialog also drops a pending
            // move.
            BaseCanvas.closeDialog();
            pendingItem=null;
            refreshCommands();
        } else if(command==addUrlCommand){
            // Marked 768 with the URL field prefilled, so the Add branch reads the name from field
            // 0 and the address from field 1.
            final Dialog dialog = new FieldEditorForm("Add Stream", (5*Panel.getScreenWidth())/6, (3*Panel.getScreenHeight())/6, 2,new String[]{
                "Name","URL"
            });
            dialog.setType(768);
            
            ((FieldEditorForm)dialog).setFieldText(1,"http://");
            dialog.setListener(this);
            dialog.setCommands(Commands.addCommand,Commands.cancelCommand);
            BaseCanvas.showDialog(dialog);
        } else if(command==Commands.backCommand){
            // Going back slides the parent list in from the left.
            Playlist parentList = playlistManager.findById(currentList.pid);
            enterList(true,false,parentList);
        } else if(command==detailsCommand){
	    
            // Offered only when the item has a header, as refreshCommands checks.
            MediaItem mediaItem = currentList.getChild(selectedRow+scrollOffset);
            Dialog dialog = new TextViewer("Item details:\n\n"+
                mediaItem.header.joinValues(), (5*Panel.getScreenWidth())/6, (5*Panel.getScreenHeight())/6);
            dialog.setCommands(Commands.confirmCommand,null);
            dialog.setListener(this);
            BaseCanvas.showDialog(dialog);
        } else if(command==moveCommand){
            // The item stays in place and shaded until Paste.
            pendingItem=currentList.getChild(selectedRow+scrollOffset);
            removeCommand2(moveCommand);
            addCommand2(pasteCommand);
        } else if(command==pasteCommand){
            Playlist playlist;
            // Paste takes the item out of the list its pid names, resets pid and id to -1, and
            // appends it to the list that selectPlaylist returns for whether the item is itself a
            // list.
            playlist=playlistManager.findById(pendingItem.pid);
            playlist.removeItem(pendingItem);
            pendingItem.pid=-1;
            pendingItem.setId(-1);
            playlist=playlistManager.selectPlaylist(pendingItem instanceof Playlist);
            playlist.addItem(pendingItem,true);
            pendingItem=null;
            addCommand2(moveCommand);
			removeCommand2(pasteCommand);
        } else if(command==selectCommand){
        	// Select and Deselect are offered only for lists, so the casts hold.
        	MediaItem item = currentList.getChild(selectedRow+scrollOffset);
			playlistManager.addPlaylist((Playlist)item);
        } else if(command==deselectCommand){
        	MediaItem item = currentList.getChild(selectedRow+scrollOffset);
			playlistManager.removePlaylist((Playlist)item);
        }  else if(command==Commands.clearCommand){
            // Clears the field of the open form; other dialogs are ignored.
            final Dialog dialog = BaseCanvas.currentDialog();
            if(dialog instanceof FieldEditorForm) {
                ((FieldEditorForm)dialog).clearField();
            }
        }
        refreshCommands();
    }
	// the open list, or in the root list the selected sub-list
	public final Playlist getSelectedList(boolean localOnly){
		// With localOnly, the list with id -10 maps to the root. Otherwise a list selected inside
		// the root is returned in place of the root.
		if(localOnly){
			if(currentList.id==-10){
				return playlistManager.getRoot();
			}else{
				return currentList;
			}
		}else if(currentList==playlistManager.getRoot() && selectedRow+scrollOffset<currentList.childCount() && currentList.getChild(selectedRow+scrollOffset) instanceof Playlist){
			return (Playlist)currentList.getChild(selectedRow+scrollOffset);
		}else{
			return currentList;
		}
    }
    /**
     * Pixel height of all rows, for the scroll bar: 20 children of 18 pixels give 360.
     */
    public final int getContentHeight(){
        return rowHeight*currentList.childCount();
    }
    public final int getScrollPosition(){
        return rowHeight*scrollOffset;
    }
    /**
     * Opens the list at once, with no slide.
     */
    public final void openList(Playlist list){
        enterList(false,false,list);
    }
    /**
     * Handles only event type 1 and returns true for it; the row is y/rowHeight, so y = 40 with 18
     * pixel rows is row 2.
     */
    public final boolean onPointerEvent(byte type,int x,int y){
        MediaItem mediaItem = null;
        if(type==1){
            if(currentList.childCount()>0){
                if(y/rowHeight+scrollOffset<currentList.childCount()) mediaItem=currentList.getChild(y/rowHeight+scrollOffset);
                // A tap in the icon column toggles the tapped list's selection.
                if(mediaItem instanceof Playlist && x<(3+SkinManager.noteIcon.getWidth())){
                    selectedRow=y/rowHeight;
                    if(playlistManager.containsPlaylist((Playlist)mediaItem)){
                        
                        if(mediaItem.id!=-10){
                            commandAction(deselectCommand,super.getHost());
                        }else{
                            commandAction(selectCommand,super.getHost());
                        }
                    }else{
                        commandAction(selectCommand,super.getHost());
                    }
                }else{
                    Log.log("XMX189XMX"+selectedRow+"XMX190XMX"+y/rowHeight);
                    // A second tap on the selected row opens it like FIRE; a tap on another filled
                    // row only moves the selection.
                    if(selectedRow==y/rowHeight){
                        this.handleKey(Canvas.KEY_NUM5,true);
                    }else{
                        if(currentList.childCount()>(y/rowHeight)+scrollOffset){
                            selectedRow=y/rowHeight;
                            this.refreshCommands();
                        }
                    }
                }
            }
            getHost().repaint();
            return true;
        }
        return false;
    }
    /**
     * Maps a percentage to a first row: 30 children, 10 visible rows and 50 percent give
     * scrollOffset 10.
     */
    public final void onScroll(int percentage){
			// adjust scroll offset
			scrollOffset=(currentList.childCount()-visibleRows)*percentage/100;
			repaintHost();
    }

    /**
     * Always starts an animated leftward slide into the given list.
     */
    static void enterSubList(PlaylistScreen screen,boolean animate,boolean leftDirection,Playlist list){
        screen.enterList(true,true,list);
    }

    /**
     * These helpers return the panel size, whatever screen is passed.
     */
    static int screenWidth(PlaylistScreen screen){
        return Panel.getScreenWidth();
    }

    static int screenHeight(PlaylistScreen screen){
        return Panel.getScreenHeight();
    }

    /**
     * hostOf and parentOf both return the screen's host.
     */
    static TabbedScreen hostOf(PlaylistScreen screen){
        return screen.getHost();
    }

    static TabbedScreen parentOf(PlaylistScreen screen){
        return screen.getHost();
    }

    // loads the address into the open list, showing a wait dialog and any error
    static void connect(PlaylistScreen screen,String url,String name){
        // The wait dialog offers only Cancel; the load below runs on the calling thread.
        Dialog waitDialog = new TextViewer("Connecting, please wait",(5*Panel.getScreenWidth())/6,(3*Panel.getScreenHeight())/6);
        waitDialog.setCommands(null,Commands.cancelCommand);
        waitDialog.setListener(screen);
        BaseCanvas.showDialog(waitDialog);
        Object result;
        try{
            // A null result means nothing was found; any Throwable is caught below.
            result=StreamOpener.loadStream(url,screen.currentList,name);
        }catch(Throwable t){
            t.printStackTrace();
            // On running out of memory the log is cleared before the error is recorded.
            if(t instanceof OutOfMemoryError){
                Log.clear();
                Log.error("XMX187XMX");
            }
            Log.log("XMX188XMX"+t.getClass().getName());
            // A non-null result keeps the no-content dialog below from opening on top of the error
            // dialog.
            result="";
            System.gc();
            try{
                Thread.sleep(1000L);
            }catch(InterruptedException e){
                e.printStackTrace();
            }
            String message;
            if(t instanceof SecurityException){
                // The hint about the signed build is added only when the MIDlet-Certificate-1-1
                // property is absent.
                boolean signed=Mp3Player.instance.getAppProperty("MIDlet-Certificate-1-1")!=null;
                message="You need to allow Network connection "+(signed ? "" : " and should install the signed version of SamplePlayer");
            }else{
                // HTTP errors show their reason; others show the class name followed directly by
                // the message, if any.
                message=t instanceof HttpResponseException
                    ? "Connection error : "+((HttpResponseException)t).reason
                    : "Error during connection: "+t.getClass().getName()+(t.getMessage()!=null ? t.getMessage() : "");
            }
            Dialog errorDialog = new TextViewer(message,(5*Panel.getScreenWidth())/6,(3*Panel.getScreenHeight())/6);
            errorDialog.setCommands(Commands.confirmCommand,null);
            errorDialog.setListener(screen);
            BaseCanvas.showDialog(errorDialog);
        }
        if(result==null){
            Dialog emptyDialog = new TextViewer("Nothing at that address",(5*Panel.getScreenWidth())/6,(3*Panel.getScreenHeight())/6);
            emptyDialog.setCommands(Commands.confirmCommand,null);
            emptyDialog.setListener(screen);
            BaseCanvas.showDialog(emptyDialog);
        }
        // An import into an empty open list selects its first row, and its commands show.
        screen.onShow();
        screen.refreshCommands();
        screen.repaintHost();
        // The wait dialog is closed last, by reference, after the list state is updated.
        BaseCanvas.closeDialog(waitDialog);
    }
}
