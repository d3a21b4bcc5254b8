/**
 * Animates one follower icon over a tile. When fromIndex is -1 it flies in from the HUD anchor to
 * the feature at toIndex while shrinking. Otherwise it slides between the features at fromIndex
 * and toIndex of the same tile. The tile's own follower drawing is switched off while this runs.
 * finish switches it back on and selects the target follower on the map.
 */
public final class ArmyMoveAnimation extends Animation {
private final TerritoryMap map;
private final Tile place;
private final int fromIndex;
private final int toIndex;
private Candidate card;

public ArmyMoveAnimation(Tile p, int from, int to, Candidate c) {
super(Game.getActivePlayer(), 0L);
map = Game.getMap();
// A from index of -1 marks a placement, which uses the placement duration; any other index is a
// move.
if(from == -1)
setDuration(Durations.followerPlace);
else 
setDuration(Durations.followerMove);
place = p;
card = c;
fromIndex = from;
toIndex = to;
// This stops drawPlace from drawing the tile's resting follower under the animated icon; finish
// sets the flag back.
place.followersVisible = false;
}

public final void update() {
super.update();
}

protected final void paint() {
int fx, fy;

if(fromIndex == -1 && toIndex != -1)
{

Feature slot = place.getFeature(toIndex);
if(slot == null)
return;
Follower pos = slot.getFollower();
if(pos == null)
return;
int x0 = map.screenX(card.gridX);
int y0 = map.screenY(card.gridY);
int x1 = x0 + TerritoryMap.cardPadding;
int y1 = y0 + TerritoryMap.cardPadding;
int colorGroup = Game.getActivePlayer().getColor()+1;
int cx = Game.getHud().getAnchorX();
int cy = Game.getHud().getAnchorY();
fx = TerritoryMap.placeScreenX(pos, x1);
fy = TerritoryMap.placeScreenY(pos, y1);
// Both components start from the HUD anchor and add only the eased share of the distance to the
// feature.
fx = cx+Easing.interpolate(fx-cx,(int)elapsed,(int)duration);
fy = cy+Easing.interpolate(fy-cy,(int)elapsed,(int)duration);
// Scale is in 1/1024 units, where 1024 is natural size, so the icon shrinks from 2048 by the eased
// part of 1024.
int scale = 2048-Easing.interpolate(1024,(int)elapsed,(int)duration);
map.drawFollowerIcon(slot.getSpriteIndex(), colorGroup, fx, fy, (scale<<10)/1024);
return;
}

if(fromIndex != -1 && toIndex != -1) 
{

Feature from = place.getFeature(fromIndex);
Feature to = place.getFeature(toIndex);

Follower pos0 = null;
Follower pos1 = null;

if(from != null)
pos0 = from.getFollower();
if(to != null)
pos1 = to.getFollower();
if(pos0 == null || pos1 == null)
return;

int x0 = map.screenX(card.gridX);
int y0 = map.screenY(card.gridY);
int x1 = x0 + TerritoryMap.cardPadding;
int y1 = y0 + TerritoryMap.cardPadding;

int colorGroup = Game.getActivePlayer().getColor()+1;

fx = TerritoryMap.placeScreenX(pos0, x1);
fy = TerritoryMap.placeScreenY(pos0, y1);

int d1x = TerritoryMap.placeScreenX(pos1, x1)-fx;
int d1y = TerritoryMap.placeScreenY(pos1, y1)-fy;
d1x = Easing.interpolate(d1x,(int)elapsed,(int)duration);
d1y = Easing.interpolate(d1y,(int)elapsed,(int)duration);

fx = fx+d1x;
fy = fy+d1y;

map.drawFollowerIcon(from.getSpriteIndex(), colorGroup, fx, fy, 1024);
return;
}
}

public final void finish() {
// Selecting before re-enabling visibility lets the next paint show the follower in the player's
// colour.
map.selectFollower(toIndex);
place.followersVisible = true;
super.finish();
}
}
