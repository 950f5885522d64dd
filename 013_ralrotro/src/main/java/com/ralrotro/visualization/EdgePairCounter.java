package com.ralrotro.visualization;

public class EdgePairCounter
{
   // instance variables
   int minCount;
   int maxCount;
   int bothCount;
   int oppositeCount;
   int extraEdgesPos;
   int extraEdgesNeg;
   Chain first;
   Chain second;

   /**
    * Pairs the two chains and counts how the last items of both are oriented.
    * @param e1 Edge to pair.
    * @param e2 Edge to pair.
    */
   EdgePairCounter(Chain e1, Chain e2) 
   {
      // A closed e1 becomes first. Otherwise e1 becomes second, whatever e2 is.
      if (e1.isClosed()) 
      {
         second = e2;
         first = e1;
      }
      else
      {
         first = e2;
         second = e1;
      }
      minCount = 0;
      bothCount = 0;
      maxCount = 0;
      oppositeCount = 0;
      extraEdgesNeg = extraEdgesPos = 0;
      ItemRef ln = second.last();
      ItemRef rn = first.last();
      boolean bL = ln.getOwner().isForward();
      boolean bR = rn.getOwner().isForward();
      // When one last item directly precedes the other, that end's direction is reversed before
      // counting.
      if (ln.getNext() == rn) 
      {
         bL = !bL;
      }
      else if (rn.getNext() == ln) 
      {
         bR = !bR;
      }
      // Exactly one of the four counters ends at 1.
      if (bL && bR) 
      {
         maxCount++;
      }
      else
      {
         if (bL && !bR) 
         {
            oppositeCount++;
         }
         else
         {
            if (bR) 
            {
               minCount++;
            }
            else
            {
               bothCount++;
            }
         }
      }
   }

   /**
    * Returns the opposite edge to e.
    * @param e e is 1 of a pair of edges.
    * @return the other edge of the pair, or null if e is not part of the pair.
    */
   public Chain getOpposite(Chain e) 
   {
      Chain oppE = null;

      if (e == second) 
      {
         oppE = first;
      }
      else if (e == first)
      {
         oppE = second;
      }

      return oppE;
   }

   /**
    * Returns the balance of the orientation counts for the given chain.
    * @param e One of the chains of the pair.
    * @return Int representing the balance, or 0 if e is not part of the pair.
    */
   public int getBalance(Chain e) 
   {
      // Both chains of the pair get the same sum. Both ends forward gives -1, and only the second
      // chain's end forward gives +1.
      int balance = 0;

      if (e == first) 
      {
         balance = minCount + oppositeCount - maxCount - bothCount;
      }
      else 
      {
         if (e == second) 
         {
            balance = -maxCount - bothCount + minCount + oppositeCount;
         }
      }

      return balance;
   }
}
