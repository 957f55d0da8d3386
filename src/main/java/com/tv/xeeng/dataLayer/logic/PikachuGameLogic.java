/*
 * Holds a tile-matching board and its rules: initGame deals shuffled pair values onto a grid
 * ringed by a one-cell border, findPath does a breadth-first search for a link of at most two
 * turns between two cells, and hint and bot use it to find or play matching pairs.
 * removeNodePairFromPath empties a matched pair, drops it from the per-value lists, moves the
 * remaining tiles according to the static board mode and reshuffles until the board is cleared or
 * some pair can be linked again. Board size, mode and the removed-pair count are static, so every
 * instance shares them, and a constructor must run before initGame. Game events are reported
 * through static calls on CardPika.
 */
package com.tv.xeeng.dataLayer.logic;

import com.tv.xeeng.game.pika.CardPika;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Random;

public class PikachuGameLogic
{

    /**
     * Filled by printNodesBoard with every node whose value is non-negative; each call appends
     * without clearing it first.
     */
    public static ArrayList<Node> nodeBuild = new ArrayList<Node>();
    /**
     * Every playable node created by initGame is appended here; shared by all instances.
     */
    public static ArrayList<Node> existing = new ArrayList<Node>();

    /**
     * Set by removeNode: NORMAL when an even number of live nodes still share the removed value,
     * IMBALANCE when the count is odd.
     */
    public enum BoardState
    {
        NORMAL, IMBALANCE
    }

    public final int MAX_USED_COUNT = 4;

    private final static int TOP_LEFT_AREA = 0;
    private final static int TOP_RIGHT_AREA = 1;
    private final static int BOTTOM_LEFT_AREA = 2;
    private final static int BOTTOM_RIGHT_AREA = 3;

    /**
     * Column and row that split the board into quadrants; set only in CENTER_MODE and SIDE_MODE by
     * breakBoardApart and read by locateNode.
     */
    private int xCenter;
    private int yCenter;
    private final boolean isPreventPrintConsole = false;
    /**
     * Maps each tile value to the node objects dealt that value; removeNodePairFromPath drops
     * matched nodes, so hint only tries nodes still in play. Entries are node objects rather than
     * positions, so swaps and shifts keep them valid.
     */
    private HashMap<Integer, ArrayList<Node>> sameValueNodePair;
    /**
     * số cặp node trong node array sẽ có cùng 1 giá trị.
     */
    private int numPairNode;
    private BoardState state;
    /**
     * The four quadrants, indexed by the *_AREA constants; stays null unless breakBoardApart ran
     * in CENTER_MODE or SIDE_MODE.
     */
    private ArrayList<Area> areas;

    /**
     * Grid size including the border on every side; static, so the last constructor call sets it
     * for all instances.
     */
    public static int totalRow = 10;
    public static int totalColumn = 16;

    /**
     * Indexed [x][y], column first; the swap helpers keep every node's x and y equal to its slot,
     * which findPath relies on when it looks up neighbours.
     */
    public Node[][] nodes;
    public static int list_nodex;
    public static int list_nodey;
    public static int node_value;
    public static ArrayList<Node> nodeShuffle;
    public ArrayList<Node> list_line;
    public int drawline;
    public static ArrayList<Node> list_node;
    public static ArrayList<Node> removeNode;
    public static ArrayList<Node> hint_result;
    /**
     * Matched pairs removed since initGame; checkWin compares it with half the playable cell
     * count.
     */
    public static int removedNodePairCount;

    /**
     * Values for currentMode, choosing how removeNodePairFromPath moves tiles after each match.
     */
    public static final int STATIC_MODE = 1;
    public static final int BOTTOM_MODE = 2;
    public static final int TOP_MODE = 3;
    public static final int LEFT_MODE = 4;
    public static final int RIGHT_MODE = 5;
    public static final int CENTER_MODE = 6;
    public static final int SIDE_MODE = 7;
    public static final int NORMAL_MODE = 8;
    public static int currentMode;

    public PikachuGameLogic()
    {

    }

    /**
     * 
     * @param _row
     *            so hang (row)
     * 
     * @param _column
     *            so cot (column)
     * @param _numSamValue
     *            so cap giong node co chung mot value
     * @param _boardMode
     *            che do dich chuyen ban choi
     */
    public PikachuGameLogic(int _row, int _column, int _numSamValue, int _boardMode)
    {
        super();
        state = BoardState.NORMAL;
        this.numPairNode = _numSamValue;
        currentMode = _boardMode;
        // Adds 2 to each dimension for the border ring: _row 8 and _column 14 give a 10 by 16
        // grid.
        totalColumn = _column + 2;
        totalRow = _row + 2;
    }

    public void initGame()
    {
        // Must run first: it reads currentMode and the grid size to build the quadrants used by
        // CENTER_MODE and SIDE_MODE shifting.
        breakBoardApart();
        removedNodePairCount = 0;
        nodes = new Node[totalColumn][totalRow];

        ArrayList<Value> value = new ArrayList<PikachuGameLogic.Value>();
        // Example with _row 8 and _column 14: 112 playable cells. numPairNode 2 gives maxValue 28,
        // so each value is dealt to 4 cells. Values are dealt a pair at a time, so if the division
        // leaves a remainder, values below (maxValuableNode / 2) % maxValue get one extra pair.
        // numPairNode 0 divides by zero.
        int maxValuableNode = (totalRow - 2) * (totalColumn - 2);
        int maxValue = maxValuableNode / (numPairNode * 2);

        sameValueNodePair = new HashMap<Integer, ArrayList<Node>>();
        for (int i = 0; i < maxValue; i++)
            sameValueNodePair.put(new Integer(i), new ArrayList<Node>());

        // Lists each value twice in a row (i 0 and 1 give value 0, i 2 and 3 give value 1) so
        // every value is dealt in pairs, then the list is shuffled to scatter them.
        for (int i = 0; i < maxValuableNode; i++)
        {
            Value avalue = new Value((i / 2) % maxValue);
            value.add(avalue);
        }
        Collections.shuffle(value);
        int k = 0;
        for (int _y = 0; _y < totalRow; _y++)
        {
            // Top and bottom border rows get nodes built without a value, as do the first and last
            // columns below.
            if (_y == 0 || _y == totalRow - 1)
            {
                for (int _x = 0; _x < totalColumn; _x++)
                {
                    Node anode = new Node(totalRow * _y + _x, _y, _x);
                    nodes[_x][_y] = anode;
                }
            }
            else
            {
                for (int _x = 0; _x < totalColumn; _x++)
                {
                    int indexNode = totalColumn * _y + _x;
                    if (_x == 0 || _x == totalColumn - 1)
                    {
                        Node anode = new Node(indexNode, _y, _x);
                        nodes[_x][_y] = anode;
                    }
                    else
                    {
                        // k walks the shuffled values in order, one per playable cell, so each of
                        // the maxValuableNode values is placed exactly once.
                        Value avalue = value.get(k);
                        Node anode = new Node(avalue.getValue(), indexNode, _y, _x);
                        nodes[_x][_y] = anode;
                        k++;
                        ArrayList<Node> nodeArr = this.sameValueNodePair.get(avalue.getValue());
                        nodeArr.add(anode);

                        existing.add(anode);
                    }
                }
            }
        }
    }

    /**
     * Tìm đường đi giữa 2 node.
     * 
     * @return null nếu không tìm được đường đi giữa startNode và endNode.
     */
    public ArrayList<Node> findPath(Node startNode, Node endNode)
    {
        // Breadth-first search: openList is a queue of clones of grid nodes, each linked to the
        // clone it was reached from and carrying its turn count. Clones let one cell sit on
        // several candidate paths with different parents and turn counts without touching the
        // grid. The first clone matching endNode by id and value ends the search, and its parent
        // chain becomes the path, start first; start and end values are not compared, so callers
        // pair nodes from one value group.
        ArrayList<Node> resultPath = null;

        ArrayList<Node> openList = new ArrayList<Node>();
        // A null parent marks the start, which tells buildPath where to stop and lets
        // addNodeTopOpenListIfValid accept its neighbours without checks.
        Node csn = startNode.cloneNode();
        csn.parent = null;
        openList.add(csn);

        while (!openList.isEmpty())
        {
            Node curNode = openList.get(0);

            openList.remove(0);

            if (curNode.nodeId == endNode.nodeId && curNode.value == endNode.value)
            {
                resultPath = buildPath(curNode);
                this.list_line = resultPath;
                break;
            }

            // Bounds checks keep every neighbour lookup inside the grid, border included.
            if (curNode.y > 0)
                addNodeTopOpenListIfValid(nodes[curNode.x][curNode.y - 1], curNode, endNode, openList);

            if (curNode.y < totalRow - 1)
                addNodeTopOpenListIfValid(nodes[curNode.x][curNode.y + 1], curNode, endNode, openList);

            if (curNode.x > 0)
                addNodeTopOpenListIfValid(nodes[curNode.x - 1][curNode.y], curNode, endNode, openList);

            if (curNode.x < totalColumn - 1)
                addNodeTopOpenListIfValid(nodes[curNode.x + 1][curNode.y], curNode, endNode, openList);

        }

        return resultPath;
    }

    /**
     * Gợi ý cặp Node
     */
    public ArrayList<Node> hint()
    {
        // Tries value groups in the HashMap's iteration order and returns the first linkable
        // pair's path, or null; groups with fewer than two nodes add nothing because the pair
        // loops do not run. The result is also kept in the static hint_result.
        ArrayList<Node> result = null;

        for (int key : sameValueNodePair.keySet())
        {
            ArrayList<Node> nodeArr = this.sameValueNodePair.get(key);
            if (nodeArr.size() != 2)
            {
                // Tries every pair (i, j) with j below i, starting from the end of the list: a
                // group of 4 tries (3,2), (3,1), (3,0), (2,1), (2,0), (1,0).
                for (int i = nodeArr.size() - 1; i > 0; i--)
                {
                    for (int j = i - 1; j > -1; j--)
                    {
                        result = findPath(nodeArr.get(i), nodeArr.get(j));
                        if (result != null)
                            break;
                    }
                    if (result != null)
                        break;
                }
            }
            else
            {
                result = findPath(nodeArr.get(0), nodeArr.get(1));
            }
            if (result != null)
            {
                break;
            }

        }

        hint_result = result;
        return result;
    }

    /**
     * Plays the board out by removing hinted pairs until none is found; each pass empties two
     * cells, so an 8 by 14 board succeeds after 56 removals. Each removal also moves tiles, may
     * reshuffle and calls CardPika.
     */
    public boolean bot()
    {
        boolean success = true;
        int emptyNodeCount = 0;
        int totalValableNode = (totalColumn - 2) * (totalRow - 2);

        for (; emptyNodeCount < totalValableNode; emptyNodeCount += 2)
        {
          
            ArrayList<Node> path = hint();
            if (path == null)
                break;

            removeNodePairFromPath(path);

        }
        if (emptyNodeCount != totalValableNode)
            success = false;

        return success;
    }

    /**
     * Takes a path from findPath whose ends are clones; the live nodes are fetched from the grid
     * by the clones' coordinates. A null path does nothing.
     */
    public void removeNodePairFromPath(ArrayList<Node> path)
    {
        if (path != null)
        {
            Node startNodeInPath = path.get(0);
            Node startNode = nodes[startNodeInPath.x][startNodeInPath.y];
            Node endNodeInPath = path.get(path.size() - 1);
            Node endNode = nodes[endNodeInPath.x][endNodeInPath.y];

            // The group is fetched before both values are set to EMPTY_NODE below, because the
            // lookup uses startNode.value; a value with no group skips the list update.
            ArrayList<Node> arr = sameValueNodePair.get(startNode.value);
            if (arr != null)
            {
                // Iterates a copy because removing from arr inside a for-each over it would throw
                // ConcurrentModificationException; nodes are matched by nodeId.
                ArrayList<Node> clone = (ArrayList<Node>) arr.clone();
                for (Node node : clone)
                {
                    if (node.nodeId == startNode.nodeId || node.nodeId == endNode.nodeId)
                    {
                        arr.remove(node);
                    }
                }
            }
            startNode.value = Node.EMPTY_NODE;
            endNode.value = Node.EMPTY_NODE;

            CardPika.removeCard();

            printPath(path);

            removedNodePairCount++;
            // Each shift reads the path's end clones, whose coordinates still give where the two
            // cells were emptied.
            switch (currentMode)
            {
            case STATIC_MODE:
                break;
            case BOTTOM_MODE:
                shiftBoardToBottom(path);
                break;
            case TOP_MODE:
                shiftBoardToTop(path);
                break;
            case LEFT_MODE:
                shiftBoardToLeft(path);
                break;
            case RIGHT_MODE:
                shiftBoardToRight(path);
                break;
            case CENTER_MODE:
                shiftBoardToCenter(path);
                break;
            case SIDE_MODE:
                shiftBoardToSide(path);
                break;
            case NORMAL_MODE:
            	shiftBoardToNormard(path);
                break;
            default:
                break;
            }

            // Runs after the shift because moving tiles changes which pairs can be linked.
            makeSureResolvedGame();
        }
    }

    public boolean checkWin()
    {
        boolean result;
        // All pairs gone: an 8 by 14 board wins when 112 / 2 = 56 pairs have been removed.
        // CardPika is notified in both cases.
        if (removedNodePairCount == (totalColumn - 2) * (totalRow - 2) / 2)
        {
            CardPika.CompleteLevel();

            result = true;
        }
        else
        {
        	CardPika.notCompleted();
            result = false;
        }
        return result;
    }

    public void makeSureResolvedGame()
    {
        /**
         * NẾU GAME KHÔNG THỂ TÌM ĐƯỢC NODE ở trạng thái này, bắt buộc phải SHUFFLE.
         */

    	CardPika.finishTouch = true;
        // Reshuffles until the board is cleared or hint finds a linkable pair; each isCanPath call
        // also runs checkWin and its CardPika calls.
        while (!isCanPath())
        {

            shuffle();

            CardPika.makeSureResolvePika();

            
        }
    }

    public void shuffle()
    {
    	// Collects the live nodes column by column; empty cells never move in a shuffle.
    	ArrayList<Node> flatArray = new ArrayList<Node>();
        for (int x = 0; x < totalColumn; x++)
        {
            for (int y = 0; y < totalRow; y++)
            {
                Node anode = nodes[x][y];
                if (anode.value != Node.EMPTY_NODE)
                    flatArray.add(anode);
            }
        }

        if (flatArray.size() >= 1)
        {
            // Each node in the first half is swapped with a random node from the second half: 10
            // live nodes give shuffleTime 5, and indices 0 to 4 are each swapped with an index
            // from 5 to 9. Values stay with node objects, so the value groups stay valid and only
            // positions change; with one node shuffleTime is 0 and nothing moves.
            int shuffleTime = flatArray.size() / 2;
            int minIndex = shuffleTime;
            int maxIndex = flatArray.size() - 1;
            int rangeLength = maxIndex - minIndex + 1;
            Random randGenerator = new Random();

            for (int i = 0; i < shuffleTime; i++)
            {
                Node node1 = flatArray.get(i);
                int randIndex = minIndex + randGenerator.nextInt(rangeLength);
                Node node2 = flatArray.get(randIndex);
                swapNode(node1, node2);
                this.nodeShuffle = flatArray;

            }
        }

    }

    /**
     * Empties the node at (x, y) and returns the other live nodes of its value, or null when the
     * cell was already empty or none remain; state changes only when a list is returned. The node
     * stays in its value group, which findSameValueNode filters by value.
     */
    public ArrayList<Node> removeNode(int x, int y)
    {
        ArrayList<Node> result = null;

        Node anode = nodes[x][y];
        if (anode.value != Node.EMPTY_NODE)
        {
            int value = anode.value;
            anode.value = Node.EMPTY_NODE;
            result = findSameValueNode(value);

            // test condition BOARD NORMAL OR IMBALANCE
            if (result != null)
            {
                int size = result.size();
                // Removing one tile of a value dealt 4 times leaves 3 live nodes, which gives
                // IMBALANCE.
                if (size % 2 == 0)
                {
                    state = BoardState.NORMAL;
                }
                else
                {
                    state = BoardState.IMBALANCE;
                }
            }
        }

        return result;
    }

    public BoardState getState()
    {
        return state;
    }

    /**
     * Returns null rather than an empty list when every node of the value is empty. A value with
     * no group makes get return null and the loop throw NullPointerException.
     */
    private ArrayList<Node> findSameValueNode(int value)
    {
        ArrayList<Node> result = null;

        ArrayList<Node> fullSameValueNodeArray = this.sameValueNodePair.get(value);
        for (Node anode : fullSameValueNodeArray)
        {
            if (anode.value != Node.EMPTY_NODE)
            {
                if (result == null)
                    result = new ArrayList<Node>();
                result.add(anode);
            }
        }

        return result;
    }

    /**
     * Steps out of the start node are always accepted. Later steps add a turn when direction
     * changes and are dropped if they go straight back to the grandparent, make a third turn, or
     * leave an occupied cell that is not endNode, so paths only pass through empty cells. Two
     * turns at most keep each path to three straight segments, which also bounds the search since
     * no visited set is kept.
     */
    private void addNodeTopOpenListIfValid(Node adjacent, Node parent, Node endNode, ArrayList<Node> openList)
    {

        Node cloneAdjacent = adjacent.cloneNode();
        cloneAdjacent.numOfFold = parent.numOfFold;
        if (parent.parent != null)
        {
            if (checkFold(parent.parent, parent, cloneAdjacent))
                cloneAdjacent.numOfFold++;

            if (cloneAdjacent.nodeId == parent.parent.nodeId)
                return;
            // Two turns, such as right then down then right, is the most allowed.
            if (cloneAdjacent.numOfFold >= 3)
                return;
            if (parent.value != Node.EMPTY_NODE)
                if (parent.nodeId != endNode.nodeId)
                    return;
        }
        cloneAdjacent.parent = parent;
        openList.add(cloneAdjacent);

    }

    /**
     * Walks parent links from the destination back to the start clone, whose parent is null, then
     * reverses so index 0 is the start and the last element the destination.
     */
    private ArrayList<Node> buildPath(Node destinationNode)
    {
        Node child = destinationNode;
        ArrayList<Node> result = new ArrayList<Node>();
        result.add(child);

        while (child.parent != null)
        {
            child = child.parent;
            result.add(child);
        }
        Collections.reverse(result);

        return result;
    }

    private boolean isValidGame()
    {
        boolean isValid = true;

        ArrayList<Node> path = hint();
        if (path == null)
        {
            isValid = false;

            for (int key : sameValueNodePair.keySet())
            {
                ArrayList<Node> nodeArr = this.sameValueNodePair.get(key);
                nodeArr.clear();
            }

            for (int i = 0; i < totalRow; i++)
                for (int j = 0; j < totalColumn; j++)
                    nodes[i][j] = null;
            return isValid;
        }
        return isValid;
    }

    /**
     * True when the three cells do not share one row or one column, meaning the path turns at
     * parent: (1,1), (2,1), (2,2) turns while (1,1), (2,1), (3,1) does not. A null grandParent
     * never counts.
     */
    private boolean checkFold(Node grandParent, Node parent, Node child)
    {
        boolean result;

        if (grandParent == null)
            result = false;
        else
        {
            result = true;
            if (grandParent.y == parent.y && parent.y == child.y)
                result = false;
            else
                if (grandParent.x == parent.x && parent.x == child.x)
                    result = false;
        }

        return result;
    }

    /**
     * Bubbles each emptied cell rightwards along its row by swapping it with the occupied cell on
     * its right, so tiles right of it move one column left; it stops at the next empty cell or at
     * column totalColumn - 2, the last playable one.
     */
    private void shiftBoardToLeft(ArrayList<Node> path)
    {
        Node startNode = path.get(0);
        Node endNode = path.get(path.size() - 1);

        ArrayList<Node> tempArr = new ArrayList<Node>();
        tempArr.add(startNode);
        tempArr.add(endNode);

        // The rightmost cell goes first: in a row A _ B C _ D, doing the left gap first stops it
        // at the other gap and leaves A B C _ D _, while right first gives A B C D _ _.
        if (endNode.x > startNode.x)
            Collections.reverse(tempArr);

        for (Node temp : tempArr)
        {
            int i = temp.y;

            for (int j = temp.x; j < totalColumn - 2; j++)
            {
                Node nextNode = nodes[j + 1][i];
                if (nextNode.value == Node.EMPTY_NODE)
                {
                    break;
                }

                Node curNode = nodes[j][i];
                curNode.x = j + 1;
                nodes[j + 1][i] = curNode;
                nextNode.x = j;
                nodes[j][i] = nextNode;

            }
        }

    }

    /**
     * Mirror of shiftBoardToLeft: emptied cells bubble leftwards so tiles move right, and the
     * leftmost cell is handled first for the same reason.
     */
    private void shiftBoardToRight(ArrayList<Node> path)
    {
        Node startNode = path.get(0);
        Node endNode = path.get(path.size() - 1);

        ArrayList<Node> tempArr = new ArrayList<Node>();
        tempArr.add(startNode);
        tempArr.add(endNode);

        if (endNode.x < startNode.x)
            Collections.reverse(tempArr);

        for (Node temp : tempArr)
        {
            int i = temp.y;

            for (int j = temp.x; j > 0; j--)
            {
                Node nextNode = nodes[j - 1][i];
                if (nextNode.value == Node.EMPTY_NODE)
                {
                    break;
                }

                Node curNode = nodes[j][i];
                curNode.x = j - 1;
                nodes[j - 1][i] = curNode;
                nextNode.x = j;
                nodes[j][i] = nextNode;
            }
        }

    }

    // TOP
    private void shiftBoardToTop(ArrayList<Node> path)
    {
        // Emptied cells sink toward larger y within their column so tiles move up one row each;
        // the cell with the larger y goes first, for the reason given in shiftBoardToLeft.
        Node startNode = path.get(0);
        Node endNode = path.get(path.size() - 1);

        ArrayList<Node> tempArr = new ArrayList<Node>();
        tempArr.add(startNode);
        tempArr.add(endNode);

        if (endNode.y > startNode.y)
            Collections.reverse(tempArr);

        for (Node temp : tempArr)
        {
            int j = temp.x;

            for (int i = temp.y; i < totalRow - 2; i++)
            {
                Node nextNode = nodes[j][i + 1];
                if (nextNode.value == Node.EMPTY_NODE)
                {
                    break;
                }

                Node curNode = nodes[j][i];
                curNode.y = i + 1;
                nodes[j][i + 1] = curNode;
                nextNode.y = i;
                nodes[j][i] = nextNode;

                
            }
        }
    }

    // BOTTOM
    private void shiftBoardToBottom(ArrayList<Node> path)
    {
        // Emptied cells rise toward y 0 so tiles move down; the cell with the smaller y goes
        // first.
        Node startNode = path.get(0);
        Node endNode = path.get(path.size() - 1);

        ArrayList<Node> tempArr = new ArrayList<Node>();
        tempArr.add(startNode);
        tempArr.add(endNode);

        if (endNode.y < startNode.y)
            Collections.reverse(tempArr);

        for (Node temp : tempArr)
        {
            int j = temp.x;

            for (int i = temp.y; i > 0; i--)
            {
                Node nextNode = nodes[j][i - 1];
                if (nextNode.value == Node.EMPTY_NODE)
                {
                    break;
                }

                Node curNode = nodes[j][i];
                curNode.y = i - 1;
                nodes[j][i - 1] = curNode;
                nextNode.y = i;
                nodes[j][i] = nextNode;
            }
        }

    }

    /**
     * Shift about center mode.
     */
    private void shiftBoardToCenter(ArrayList<Node> path)
    {
        // For each emptied cell, compacts its whole quadrant toward the board centre: columns of
        // top quadrants push tiles toward maxY and bottom ones toward minY, then rows of left
        // quadrants toward maxX and right ones toward minX. Two cells in one quadrant compact it
        // twice. Needs areas from breakBoardApart.
        Node startNode = path.get(0);
        Node endNode = path.get(path.size() - 1);

        ArrayList<Node> tempArr = new ArrayList<Node>();
        tempArr.add(startNode);
        tempArr.add(endNode);

        for (Node anode : tempArr)
        {
            int which = locateNode(anode);
            Area area = areas.get(which);

            // scan vertically
            switch (which)
            {
            case TOP_LEFT_AREA:
            case TOP_RIGHT_AREA:
                for (int x = area.minX; x < area.maxX + 1; x++)
                {
                    shiftToBottomSide(x, area);
                }

                break;
            case BOTTOM_LEFT_AREA:
            case BOTTOM_RIGHT_AREA:
                for (int x = area.minX; x < area.maxX + 1; x++)
                {
                    shiftToTopSide(x, area);
                }

                break;
            default:
                break;
            }

            // scan horizontally
            switch (which)
            {
            case TOP_LEFT_AREA:
            case BOTTOM_LEFT_AREA:
                for (int y = area.minY; y < area.maxY + 1; y++)
                {
                    shiftToRightSide(y, area);
                }

                break;
            case TOP_RIGHT_AREA:
            case BOTTOM_RIGHT_AREA:
                for (int y = area.minY; y < area.maxY + 1; y++)
                {
                    shiftToLeftSide(y, area);
                }

                break;
            default:
                break;
            }
        }
    }

    /**
     * Shift about normal mode.
     */
    private void shiftBoardToNormard(ArrayList<Node> path)
    {
        Node startNode = path.get(0);
        Node endNode = path.get(path.size() - 1);

        ArrayList<Node> tempArr = new ArrayList<Node>();
        tempArr.add(startNode);
        tempArr.add(endNode);

        // Start from right
        if (endNode.x < startNode.x)
        {
            Collections.reverse(tempArr);

        }

        // Start from bottom
        if (endNode.y < startNode.y)
        {
            Collections.reverse(tempArr);

        }

    }

    /**
     * Shift about side mode.
     */
    private void shiftBoardToSide(ArrayList<Node> path)
    {
        // Same scan as shiftBoardToCenter with every direction reversed, so tiles in each quadrant
        // gather toward the board's outer corner.
        Node startNode = path.get(0);
        Node endNode = path.get(path.size() - 1);

        ArrayList<Node> tempArr = new ArrayList<Node>();
        tempArr.add(startNode);
        tempArr.add(endNode);

        for (Node anode : tempArr)
        {

            int which = locateNode(anode);
            printNodeInPlace(anode, which);
            Area area = areas.get(which);

            // scan vertically
            switch (which)
            {
            case TOP_LEFT_AREA:
            case TOP_RIGHT_AREA:
                for (int x = area.minX; x < area.maxX + 1; x++)
                {
                    shiftToTopSide(x, area);
                }

                break;
            case BOTTOM_LEFT_AREA:
            case BOTTOM_RIGHT_AREA:
                for (int x = area.minX; x < area.maxX + 1; x++)
                {
                    shiftToBottomSide(x, area);
                }

                break;
            default:
                break;
            }

            // scan horizontally
            switch (which)
            {
            case TOP_LEFT_AREA:
            case BOTTOM_LEFT_AREA:
                for (int y = area.minY; y < area.maxY + 1; y++)
                {
                    shiftToLeftSide(y, area);
                }

                break;
            case TOP_RIGHT_AREA:
            case BOTTOM_RIGHT_AREA:
                for (int y = area.minY; y < area.maxY + 1; y++)
                {
                    shiftToRightSide(y, area);
                }

                break;
            default:
                break;
            }
        }

    }

    /**
     * One pass down column x within the area: an empty cell met is swapped with the cell below, is
     * met again at the next y and keeps sinking, so [empty, A, B] becomes [A, B, empty]. The break
     * at maxY keeps y + 1 inside the area.
     */
    private void shiftToTopSide(int x, Area area)
    {
        for (int y = area.minY; y < area.maxY + 1; y++)
        {
            if (y >= area.maxY)
                break;
            Node current = nodes[x][y];
            if (current.value == Node.EMPTY_NODE)
            {
                Node next = nodes[x][y + 1];
                swapNodeInSameColumn(x, current.y, next.y);
            }
        }
    }

    /**
     * Mirror of shiftToTopSide, scanning up from maxY so empties rise and tiles settle toward
     * maxY; the break at minY keeps y - 1 inside the area.
     */
    private void shiftToBottomSide(int x, Area area)
    {
        for (int y = area.maxY; y > area.minY - 1; y--)
        {
            if (y <= area.minY)
                break;
            Node current = nodes[x][y];
            if (current.value == Node.EMPTY_NODE)
            {
                Node next = nodes[x][y - 1];
                swapNodeInSameColumn(x, current.y, next.y);
            }
        }
    }

    /**
     * Same pass along row y: empties move toward maxX and tiles toward minX; the break at maxX
     * keeps x + 1 inside the area.
     */
    private void shiftToLeftSide(int y, Area area)
    {
        for (int x = area.minX; x < area.maxX + 1; x++)
        {
            if (x >= area.maxX)
                break;
            Node current = nodes[x][y];
            if (current.value == Node.EMPTY_NODE)
            {
                Node next = nodes[x + 1][y];
                swapNodeInSameRow(y, current.x, next.x);
            }
        }
    }

    /**
     * Mirror of shiftToLeftSide: empties move toward minX and tiles toward maxX.
     */
    private void shiftToRightSide(int y, Area area)
    {
        for (int x = area.maxX; x > area.minX - 1; x--)
        {
            if (x <= area.minX)
                break;
            Node current = nodes[x][y];
            if (current.value == Node.EMPTY_NODE)
            {
                Node next = nodes[x - 1][y];
                swapNodeInSameRow(y, current.x, next.x);
            }
        }
    }

    /**
     * Determine which one of four areas a node belongs to.
     */
    private int locateNode(Node anode)
    {
        // Left and top are strictly below the centre, so the centre column and row fall in the
        // right and bottom quadrants, matching the bounds built in breakBoardApart.
        int result;

        if (anode.x < xCenter)
        {
            if (anode.y < yCenter)
            {
                result = TOP_LEFT_AREA;
            }
            else
            {
                result = BOTTOM_LEFT_AREA;
            }
        }
        else
        {
            if (anode.y < yCenter)
            {
                result = TOP_RIGHT_AREA;
            }
            else
            {
                result = BOTTOM_RIGHT_AREA;
            }
        }

        return result;
    }

    /**
     * break board into four areas in two case (center and side).
     */
    private void breakBoardApart()
    {
        switch (currentMode)
        {
        case CENTER_MODE:
        case SIDE_MODE:
            areas = new ArrayList<Area>();
            // For a 16 by 10 grid, xCenter 8 and yCenter 5 give quadrants x 1-7 and 8-14 by y 1-4
            // and 5-8; bounds are inclusive and leave out the border. The add order must match the
            // *_AREA constants 0 to 3, which index this list.
            xCenter = totalColumn / 2;
            yCenter = totalRow / 2;

            Area area = new Area(1, xCenter - 1, 1, yCenter - 1);
            areas.add(area);

            Area area1 = new Area(xCenter, totalColumn - 2, 1, yCenter - 1);
            areas.add(area1);

            Area area2 = new Area(1, xCenter - 1, yCenter, totalRow - 2);
            areas.add(area2);

            Area area3 = new Area(xCenter, totalColumn - 2, yCenter, totalRow - 2);
            areas.add(area3);

            if (!isPreventPrintConsole)
                printAreas(areas);
            break;

        default:
            break;
        }
    }

    /**
     * Swap two nodes in on of rows
     * 
     * @param y
     *            precise row
     * @param x1
     *            node 1
     * @param x2
     *            node 2
     */
    private void swapNodeInSameRow(int y, int x1, int x2)
    {
        // Exchanges the two slots and rewrites each node's x so it matches its new slot.
        Node n1 = nodes[x1][y];
        Node n2 = nodes[x2][y];

        nodes[x1][y] = n2;
        n2.x = x1;

        nodes[x2][y] = n1;
        n1.x = x2;
    }

    private void swapNodeInSameColumn(int x, int y1, int y2)
    {
        Node n1 = nodes[x][y1];
        Node n2 = nodes[x][y2];
        nodes[x][y1] = n2;
        n2.y = y1;

        nodes[x][y2] = n1;
        n1.y = y2;

    }

    /**
     * Swaps two nodes anywhere on the grid; node2's coordinates are saved first because they are
     * overwritten before node1 is placed.
     */
    private void swapNode(Node node1, Node node2)
    {
        Node temp = node1;
        int tx = node2.x;
        int ty = node2.y;

        nodes[node1.x][node1.y] = node2;
        node2.x = temp.x;
        node2.y = temp.y;

        nodes[tx][ty] = node1;
        node1.x = tx;
        node1.y = ty;

    }

    /**
     * True when the board is cleared or some pair can be linked; each call runs checkWin's
     * CardPika notifications and overwrites hint_result.
     */
    private boolean isCanPath()
    {
        boolean result;
        if (checkWin())
        {
            result = true;
        }
        else
        {
            result = false;
            ArrayList<Node> path = hint();

            if (path != null)
                result = true;
        }
        return result;
    }

    /**
     * Scans row by row, appending every node with a non-negative value to the static nodeBuild
     * list, then has CardPika print the board.
     */
    public void printNodesBoard()
    {
        for (int i = 0; i < totalRow; i++)
        {
            for (int j = 0; j < totalColumn; j++)
            {
                Node node = nodes[j][i];

                if (node.value >= 0)
                    nodeBuild.add(node);
            }
          
        }
       
        CardPika.printPikachuBoard();
    }

    private void printSamValueList()
    {
        for (int i = 0; i < 21; i++)
        {
            ArrayList<Node> arr = sameValueNodePair.get(i);
            for (Node node : arr)
            {
                node = nodes[node.y][node.x];
            }
        }
       
    }

    private void printPath(ArrayList<Node> arr)
    {

    }

    private void printAreas(ArrayList<Area> areas)
    {
        for (int i = 0; i < areas.size(); i++)
        {
            Area area = areas.get(i);
            area.print("INDEX " + i);
        }
    }

    /**
     * For debug purpose only
     */
    private void printNodeInPlace(Node anode, int which)
    {
        switch (which)
        {
        default:
            return;
        }


    }

    public static ArrayList<Node> getNodeBuild()
    {
        return nodeBuild;
    }

    public static void setNodeBuild(ArrayList<Node> nodeBuild)
    {
        PikachuGameLogic.nodeBuild = nodeBuild;
    }

    /**
     * Wraps a tile value so the deal list can be shuffled before values are placed.
     */
    private class Value
    {
        private int value;

        Value(int value)
        {
            this.value = value;
        }

        int getValue()
        {
            return this.value;
        }
    };

    /**
     * Inclusive cell bounds of one quadrant.
     */
    private class Area
    {
        private int minX;
        private int maxX;
        private int minY;
        private int maxY;

        private Area(int _minX, int _maxX, int _minY, int _maxY)
        {
            minX = _minX;
            maxX = _maxX;
            minY = _minY;
            maxY = _maxY;
        }

        private void print(String tag)
        {

        }
    }

 
}
